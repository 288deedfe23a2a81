/*
 * Coroutine continuation for RemoteApi.fetchVodHome. When the suspended call resumes, it stores
 * the result and re-enters fetchVodHome with itself as the continuation.
 */
package app.stream;

import org.json.JSONException;

public final class ResumableStep extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final RemoteApi api;

    public ResumableStep(RemoteApi api, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.api = api;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resumed value is kept on this object, so fetchVodHome can read it from the
        // continuation it receives.
        this.result = result;
        // flags the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.api.fetchVodHome(null, null, this);
    }
}
