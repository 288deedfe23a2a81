/*
 * Continuation for the suspending CatalogRepository.fetchDetails call: key survives a suspension,
 * and resuming calls fetchDetails again with this object, its result and the marked label.
 */
package app.stream;

public final class ResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int flags;
    public final CatalogRepository owner;
    public String key;

    public ResultContinuation(CatalogRepository owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.flags |= 0x80000000;
        return this.owner.fetchDetails(null, null, this);
    }
}
