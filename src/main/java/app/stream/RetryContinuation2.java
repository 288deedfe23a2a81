/*
 * Coroutine continuation that keeps savedText, result and state across suspensions of
 * RemoteApi.fetchConfig and re-enters it when resumed.
 */
package app.stream;

// Estado de la corrutina de RemoteApi.fetchConfig.
public final class RetryContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String savedText;
    public Object result;
    public int state;
    public final RemoteApi owner;

    public RetryContinuation2(RemoteApi remoteApi, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        owner = remoteApi;
    }

    @Override public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of state while keeping its lower bits, then re-enters fetchConfig with
        // null arguments and this continuation, which carries the values saved when it suspended.
        this.state |= Integer.MIN_VALUE;
        return owner.fetchConfig(null, null, this);
    }
}
