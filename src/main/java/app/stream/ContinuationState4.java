/*
 * Holds resume state for a suspended RemoteApi.reportFailure call: h keeps the delivered value in
 * result, sets the sign bit of label, and calls reportFailure again with null arguments and this
 * object as its last argument.
 */
package app.stream;

public final class ContinuationState4 extends g7.c_2 {
    public Object result;

    public int label;

    public final RemoteApi remoteApi;

    public ContinuationState4(RemoteApi remoteApi, g7.c_2 continuation) {
        super(continuation);
        this.remoteApi = remoteApi;
    }

    @Override
    public final Object h(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.remoteApi.reportFailure(null, null, this);
    }
}
