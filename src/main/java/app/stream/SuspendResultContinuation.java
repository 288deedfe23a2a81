package app.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state for resuming RemoteApi.fetchRecordings. label and result record where it stopped and
 * the value it resumed with.
 */
public final class SuspendResultContinuation extends ContinuationImpl {
    public int label;
    public final RemoteApi outer;
    public Object result;

    public SuspendResultContinuation(RemoteApi remoteApi, ContinuationImpl continuation) {
        super(continuation);
        this.outer = remoteApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed so the suspend call continues from its saved state.
        this.label |= Integer.MIN_VALUE;
        // Re-enters fetchRecordings with this continuation, which carries the saved label and
        // result.
        return this.outer.fetchRecordings(null, this);
    }
}
