/*
 * Resumption state for the suspend function RemoteApi.fetchTop10. result receives the value passed
 * back on resumption, and label records where the function suspended. invokeSuspend calls
 * fetchTop10 again with this object so it can continue from that point.
 */
package app.stream;

import org.json.JSONException;

public final class JsonContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final RemoteApi owner;

    public JsonContinuation(RemoteApi $this, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = $this;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object invokeSuspend = owner.fetchTop10(
                null, null, this
        );
        return invokeSuspend;
    }
}
