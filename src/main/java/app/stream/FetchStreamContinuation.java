/*
 * Continuation for StreamResolver2.fetchStream. Its fields keep session, source, token, index, the
 * last result and a resume state between suspensions, and h re-enters fetchStream with this
 * object.
 */
package app.stream;

public final class FetchStreamContinuation extends g7.c_2 {
    public d8.c_2 session;
    public String source;
    public String token;
    public int index;
    public Object result;
    public int resumeState;
    public final StreamResolver2 owner;

    public FetchStreamContinuation(final StreamResolver2 owner, final g7.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object h(final Object result) {
        this.result = result;
        // The top bit of resumeState is set before re-entry, and the call passes null for both
        // leading arguments.
        this.resumeState |= Integer.MIN_VALUE;
        return this.owner.fetchStream(null, null, this);
    }
}
