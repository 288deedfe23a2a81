/*
 * Holds the state of a suspended RemoteApi.fetchMenu call. Its fields keep values between
 * suspensions, and invokeSuspend stores the result and calls fetchMenu again with this object.
 */
package app.stream;

public final class SuspendContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public RenderTimer holder;
    public String key;
    public boolean flagA;
    public boolean flagB;
    public Object result;
    public int label;

    public final RemoteApi outer;

    public SuspendContinuation(RemoteApi remoteApi, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.outer = remoteApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // resumes the suspended call
        label |= 0x80000000;
        return outer.fetchMenu(null, null, false, false, this);
    }
}
