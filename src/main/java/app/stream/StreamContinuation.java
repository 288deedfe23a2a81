/*
 * On resume, stores the result, flags label, and re-enters RemoteApi.reportVodFailure with null
 * arguments and this object, which carries its state label.
 */
package app.stream;

/** Continuación de RemoteApi.reportVodFailure: guarda el estado para retomar la corrutina. */
public final class StreamContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final RemoteApi owner;
    public Object result;
    public int label;

    public StreamContinuation(RemoteApi owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object someObject) {
        this.result = someObject;
        // The sign bit on label is the Kotlin coroutine convention that marks a resumption instead
        // of a new call.
        this.label |= Integer.MIN_VALUE;
        return this.owner.reportVodFailure(null, null, null, this);
    }
}
