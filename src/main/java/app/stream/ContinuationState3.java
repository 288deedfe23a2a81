/*
 * Carries the spilled locals and the resume label of a suspended postOpening call between
 * suspensions. When resumed, h stores the result and calls back into postOpening with this object.
 */
package app.stream;

// Suspend state of RemoteApi.postOpening.
public final class ContinuationState3 extends g7.c_2 {

    public String spilledText;

    public String spilledName;

    public n7.j_2 spilledRef;

    public Object result;

    public int label;

    public final RemoteApi api;

    public ContinuationState3(RemoteApi remoteApi, g7.c_2 continuation) {
        super(continuation);
        this.api = remoteApi;
    }

    @Override
    public final Object h(Object obj) {
        this.result = obj;
        // Setting the sign bit tells postOpening that it is resuming from this state rather than
        // starting a new call.
        this.label |= Integer.MIN_VALUE;
        RemoteApi remoteApi = this.api;
        // The null arguments are not used on resume, because the needed values come back from the
        // spilled fields.
        return remoteApi.postOpening(null, null, this);
    }
}
