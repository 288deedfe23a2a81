/*
 * Resumes the suspending CatalogRepository.fetchHome call: each resumption stores the result and
 * calls fetchHome again with this object.
 */
package app.stream;

public final class SuspendContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final CatalogRepository owner;
    public Object result;
    public int label;
    public CatalogRepository savedOwner;

    public SuspendContinuation2(CatalogRepository repo, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = repo;
    }

    @Override
    public final Object invokeSuspend(Object resultValue) {
        this.result = resultValue;
        // Under Kotlin's continuation convention the top bit of label signals a resumption, so
        // fetchHome can continue from its saved state.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchHome(null, 0L, this);
    }
}
