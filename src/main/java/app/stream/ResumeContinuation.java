package app.stream;

/**
 * Holds the suspended state of CatalogRepository.fetchSectionCached. this$0 is the repository
 * whose call gets resumed.
 */
public final class ResumeContinuation extends g7.c_2 {
    public String L$0;
    public CatalogRepository L$1;
    public Object result;
    public int label;
    public final CatalogRepository this$0;

    public ResumeContinuation(CatalogRepository repo, g7.c_2 uCont) {
        super(uCont);
        this.this$0 = repo;
    }

    @Override
    public final Object h(Object value) {
        // The delivered value has to be stored before re-entry, so that the resumed call can read
        // it.
        this.result = value;
        // Marks the continuation as resumed before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchSectionCached(null, null, 0L, this);
    }
}
