/*
 * Continuation for CatalogRepository.fetchSectionCached. When resumed, it stores the result, flags
 * label and calls that method again with itself, passing null, null and 0 for the other arguments.
 */
package app.stream;

public final class ResumeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String L$0;
    public CatalogRepository L$1;
    public Object result;
    public int label;
    public final CatalogRepository this$0;

    public ResumeContinuation(CatalogRepository repo, kotlin.coroutines.jvm.internal.ContinuationImpl uCont) {
        super(uCont);
        this.this$0 = repo;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Marks the continuation as resumed before re-entering the suspended call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchSectionCached(null, null, 0L, this);
    }
}
