/*
 * Stores the resumed data and a label for RemoteApi.sendEvent. invokeSuspend saves the data, sets
 * the label's sign bit, and calls sendEvent again with null arguments, 0L and this object.
 */
package app.stream;

public final class SuspendDownloadState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object data;
    public int label;
    public final RemoteApi owner;

    public SuspendDownloadState(RemoteApi owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object data) {
        this.data = data;
        this.label |= Integer.MIN_VALUE;
        return owner.sendEvent(null, null, null, 0L, this);
    }
}
