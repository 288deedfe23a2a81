/*
 * Continuation for RemoteApi.fetchArcadePass, built on ContinuationImpl; invokeSuspend stores the
 * resumed value and calls that method again with this object.
 */
package app.stream;

public final class SearchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RemoteApi repo;
    public Object input;
    public int label;

    public SearchContinuation(final RemoteApi repo, final kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repo = repo;
    }

    @Override
    public final Object invokeSuspend(final Object input) {
        this.input = input;
        // label gets its sign bit set before re-entry, which passes null as the first argument.
        this.label |= Integer.MIN_VALUE;
        return repo.fetchArcadePass(null, this);
    }
}
