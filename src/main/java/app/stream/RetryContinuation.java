/*
 * Continuation state for a suspended RemoteApi.fetchVodPhotos call. Resuming stores the result and
 * re-enters that method with this object.
 */
package app.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.json.JSONException;

public final class RetryContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final RemoteApi api;

    public RetryContinuation(RemoteApi remoteApi, ContinuationImpl continuation) {
        super(continuation);
        this.api = remoteApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.api.fetchVodPhotos(null, null, null, this);
    }
}
