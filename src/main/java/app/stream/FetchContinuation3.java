/*
 * Carries resume state for CatalogRepository.isAvailable. When the coroutine runtime calls
 * invokeSuspend, the value is kept in result, the sign bit of label is set, and isAvailable is
 * re-entered with null and this continuation.
 */
package app.stream;

/** Continuation de CatalogRepository.isAvailable. */
public final class FetchContinuation3 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final CatalogRepository repo;

    public FetchContinuation3(CatalogRepository repo, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.repo = repo;
    }

    @Override
    public final Object invokeSuspend(Object data) {
        this.result = data;
        this.label |= Integer.MIN_VALUE;
        return this.repo.isAvailable(null, this);
    }
}
