package app.stream;

/** Continuación de la función suspendida {@code ApiClient.sendPresence}. */
public final class ResumeContinuation2 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final ApiClient owner;

    public ResumeContinuation2(final ApiClient owner,
            final kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.sendPresence(null, null, this);
    }
}
