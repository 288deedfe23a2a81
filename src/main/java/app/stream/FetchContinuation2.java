/*
 * Resumption state for the suspend function RemoteApi.fetchTempChange. result receives the value
 * the call resumes with, and label records the suspend point. invokeSuspend re-enters
 * fetchTempChange with this object so the call continues where it stopped.
 */
package app.stream;

public final class FetchContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final RemoteApi owner;

    public FetchContinuation2(RemoteApi $this, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = $this;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object invokeSuspend = owner.fetchTempChange(
                null, this
        );
        return invokeSuspend;
    }
}
