/*
 * Holds the state of a suspended RemoteApi.reportWatching call. On resumption it stores the result
 * and calls reportWatching again with null arguments and itself, so that call picks up from the
 * saved state.
 */
package app.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RepositoryContinuation2 extends ContinuationImpl {
    public Object result;
    public int label;
    public final RemoteApi owner;

    public RepositoryContinuation2(RemoteApi remoteApi, ContinuationImpl continuation) {
        super(continuation);
        this.owner = remoteApi;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.owner.reportWatching(null, null, this);
    }
}
