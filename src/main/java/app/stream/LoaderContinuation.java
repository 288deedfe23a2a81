/*
 * Holds the state of a suspended RemoteApi.fetchAccount call: its label, result and a BooleanRef.
 * On resumption it calls fetchAccount again with itself as the continuation, so the call picks up
 * from the saved state.
 */
package app.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class LoaderContinuation extends ContinuationImpl {
    public BooleanRef state;
    public Object result;
    public int label;
    public final RemoteApi owner;

    public LoaderContinuation(RemoteApi remoteApi, ContinuationImpl continuation) {
        super(continuation);
        this.owner = remoteApi;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Other arguments are passed as nulls and false; progress comes from this object.
        return this.owner.fetchAccount(null, null, null, null, false, null, this);
    }
}
