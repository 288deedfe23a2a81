package app.stream;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaybackContinuation extends ContinuationImpl {
    public final RemoteApi repo;
    public Object input;
    public int label;

    public PlaybackContinuation(final RemoteApi repo, final Continuation continuation) {
        super(continuation);
        this.repo = repo;
    }

    /**
     * Stores the input, sets the sign bit of label, and re-enters fetchNextEpisode with
     * placeholder nulls and 0L.
     */
    @Override
    public final Object invokeSuspend(final Object input) {
        this.input = input;
        this.label |= Integer.MIN_VALUE;
        return repo.fetchNextEpisode(null, null, null, 0L, null, this);
    }
}
