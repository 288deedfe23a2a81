package app.stream;

/** Continuación de RemoteApi.reportVodFailure: guarda el estado para retomar la corrutina. */
public final class StreamContinuation extends g7.c_2 {
    public final RemoteApi owner;
    public Object result;
    public int label;

    public StreamContinuation(RemoteApi owner, g7.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object h(Object someObject) {
        this.result = someObject;
        // Setting the sign bit marks a resume, so reportVodFailure continues from the saved label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.reportVodFailure(null, null, null, this);
    }
}
