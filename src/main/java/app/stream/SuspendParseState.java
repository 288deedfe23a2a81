/*
 * Keeps the resumed data and a label for RemoteApi.fetchVodTitle. invokeSuspend stores the data,
 * flags the label, and calls fetchVodTitle again with null arguments and this object, returning
 * its result as is.
 */
package app.stream;

import org.json.JSONException;

public final class SuspendParseState extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object data;
    public int label;
    public final RemoteApi owner;

    public SuspendParseState(RemoteApi owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object data) {
        this.data = data;
        // The sign bit marks a resume into fetchVodTitle, which can throw JSONException.
        this.label |= Integer.MIN_VALUE;
        return owner.fetchVodTitle(null, null, null, this);
    }
}
