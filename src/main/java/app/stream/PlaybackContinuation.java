/*
 * Continuation for RemoteApi.fetchNextEpisode that keeps the repository, the latest input and a
 * label; h passes itself back into that method.
 */
package app.stream;

public final class PlaybackContinuation extends g7.c_2 {
    public final RemoteApi repo;
    public Object input;
    public int label;

    public PlaybackContinuation(final RemoteApi repo, final g7.c_2 continuation) {
        super(continuation);
        this.repo = repo;
    }

    @Override
    public final Object h(final Object input) {
        this.input = input;
        // The sign bit of label is set before re-entry, and every other argument is passed as null
        // or 0.
        this.label |= Integer.MIN_VALUE;
        return repo.fetchNextEpisode(null, null, null, 0L, null, this);
    }
}
