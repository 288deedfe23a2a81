package app.stream;

public final class FetchContinuation extends g7.c_2 {
    public Object result;
    public final RemoteApi owner;
    public int label;

    public FetchContinuation(RemoteApi remoteApi, g7.c_2 continuation) {
        super(continuation);
        this.owner = remoteApi;
    }

    @Override
    public final Object h(Object value) {
        this.result = value;
        // flag the state machine as resumed
        this.label |= 0x80000000;
        // On resume fetchVodDetail gets only this continuation; the other arguments are null or
        // zero.
        return this.owner.fetchVodDetail(null, null, null, 0L, this);
    }
}
