/*
 * Continuation for RemoteApi.sendOpening: it stores the resumed result, sets the high resume bit
 * of flags and calls sendOpening again with this object.
 */
package app.stream;

public final class StateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int flags;
    public final RemoteApi owner;

    public StateContinuation(RemoteApi owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.flags |= 0x80000000;
        return this.owner.sendOpening(null, null, this);
    }
}
