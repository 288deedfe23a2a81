/*
 * Continuation for RemoteApi.fetchLive: on resumption it saves the delivered result, sets the sign
 * bit of state, and re-enters fetchLive with itself so the call continues from its stored state.
 */
package app.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableCall extends ContinuationImpl {
    public Object result;
    public int state;
    public final RemoteApi owner;

    public ResumableCall(RemoteApi owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchLive(null, null, this);
    }
}
