/*
 * On resume, stores the result, flags label, and re-enters DomainRouter.findFallbackBase with null
 * arguments and this object, which carries the saved host, error and state label.
 */
package app.stream;

/** Continuación de DomainRouter.findFallbackBase: guarda el estado para retomar la corrutina. */
public final class FallbackBaseContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final DomainRouter owner;
    public String host;
    public Throwable resolveDomain;
    public Object result;
    public int label;

    public FallbackBaseContinuation(DomainRouter owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object someObject) {
        this.result = someObject;
        // Setting the sign bit of label follows the Kotlin coroutine convention that tells the
        // re-entered function it is resuming, not starting fresh.
        this.label |= Integer.MIN_VALUE;
        return this.owner.findFallbackBase(null, null, this);
    }
}
