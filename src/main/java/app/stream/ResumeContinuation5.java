package app.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation5 extends ContinuationImpl {
    public Object result;
    public int label;
    public final CatalogRepository owner;

    public ResumeContinuation5(CatalogRepository catalogRepository, ContinuationImpl continuation) {
        super(continuation);
        this.owner = catalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this as a resumption, so fetchSectionItems continues from the saved
        // label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchSectionItems(null, null, this);
    }
}
