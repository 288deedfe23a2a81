package app.stream;

public final class SuspendContinuation2 extends g7.c_2 {
    public final CatalogRepository owner;
    public Object result;
    public int label;
    public CatalogRepository savedOwner;

    public SuspendContinuation2(CatalogRepository repo, g7.c_2 continuation) {
        super(continuation);
        this.owner = repo;
    }

    @Override
    public final Object h(Object resultValue) {
        this.result = resultValue;
        // The sign bit of label marks this as a resumption, so fetchHome can tell it apart from a
        // fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchHome(null, 0L, this);
    }
}
