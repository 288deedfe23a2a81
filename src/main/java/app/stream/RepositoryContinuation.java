/*
 * Coroutine continuation for RemoteApi.fetchVodPlay: on resume it stores the result, sets the sign
 * bit of stateBits, and calls fetchVodPlay again with itself and null for the other arguments.
 */
package app.stream;

public final class RepositoryContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int stateBits;
    public String userId;
    public String pageToken;
    public String sessionKey;
    public Object result;
    public final RemoteApi repository;

    public RepositoryContinuation(RemoteApi remoteApi, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = remoteApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return this.repository.fetchVodPlay(null, null, null, this);
    }
}
