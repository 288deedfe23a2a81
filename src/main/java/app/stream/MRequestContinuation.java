/*
 * Continuation for RemoteApi.resolveStream. It stores the value it is resumed with, marks its
 * label, and calls resolveStream again with null, null, false and itself as the continuation.
 */
package app.stream;

public final class MRequestContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public final RemoteApi owner;
    public Object result;

    public MRequestContinuation(RemoteApi remoteApi, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = remoteApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the call as resumed before re-entering it.
        this.label |= Integer.MIN_VALUE;
        return this.owner.resolveStream(null, null, false, this);
    }
}
