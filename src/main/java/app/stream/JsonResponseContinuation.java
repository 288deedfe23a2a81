/*
 * Resumption frame for RemoteApi.requestJson: invokeSuspend records the resumed value in result,
 * sets label's top bit and calls requestJson again, passing null arguments and this object in
 * place of the originals.
 */
package app.stream;

import org.json.JSONException;

public final class JsonResponseContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RemoteApi owner;
    public Object result;
    public int label = 0;

    public JsonResponseContinuation(RemoteApi remoteApi, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = remoteApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requestJson(null, null, null, this);
    }
}
