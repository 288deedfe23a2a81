/*
 * Resume frame for RemoteApi.fetchVodDetail: invokeSuspend stores the resumed value, marks label,
 * and calls fetchVodDetail again with null arguments, zero and this frame, so it continues from
 * the state stored here.
 */
package app.stream;

public final class FetchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public final RemoteApi owner;
    public int label;

    public FetchContinuation(RemoteApi remoteApi, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = remoteApi;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // flag the state machine as resumed
        this.label |= 0x80000000;
        return this.owner.fetchVodDetail(null, null, null, 0L, this);
    }
}
