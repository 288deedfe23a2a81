package app.stream;

/** Continuación de la función suspendida {@code ApiClient.sendPresence}. */
public final class ResumeContinuation2 extends g7.c_2 {
    public Object result;
    public int label;
    public final ApiClient owner;

    public ResumeContinuation2(final ApiClient owner,
            final g7.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object h(final Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.sendPresence(null, null, this);
    }
}
