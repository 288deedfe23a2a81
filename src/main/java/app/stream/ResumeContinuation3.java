package app.stream;

/**
 * Continuation that re-enters fetchCarousel; progress is kept in label and value.
 */
public final class ResumeContinuation3 extends g7.c_2 {
    public int label;
    public final CatalogRepository repository;
    public Object value;

    public ResumeContinuation3(CatalogRepository repository, g7.c_2 continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object h(Object result) {
        this.value = result;
        // Sign bit marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        // Arguments are null on re-entry; this continuation is passed along with them.
        return this.repository.fetchCarousel(null, null, this);
    }
}
