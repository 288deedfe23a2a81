package app.stream;

import org.json.JSONException;

/**
 * Holds the state of requestJson across suspension for the RemoteApi it belongs to.
 */
public final class JsonResponseContinuation extends g7.c_2 {
    public final RemoteApi owner;
    public Object result;
    public int label = 0;

    public JsonResponseContinuation(RemoteApi remoteApi, g7.c_2 continuation) {
        super(continuation);
        this.owner = remoteApi;
    }

    @Override
    public final Object h(Object obj) throws JSONException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters requestJson with this object and null arguments after setting the top bit of
        // label.
        return this.owner.requestJson(null, null, null, this);
    }
}
