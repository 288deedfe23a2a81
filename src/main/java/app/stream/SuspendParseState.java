package app.stream;

import org.json.JSONException;

public final class SuspendParseState extends g7.c_2 {
    public Object data;
    public int label;
    public final RemoteApi owner;

    public SuspendParseState(RemoteApi owner, g7.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object h(Object data) throws JSONException {
        this.data = data;
        // The sign bit marks a resume into fetchVodTitle, which can throw JSONException, hence the
        // throws clause.
        this.label |= Integer.MIN_VALUE;
        return owner.fetchVodTitle(null, null, null, this);
    }
}
