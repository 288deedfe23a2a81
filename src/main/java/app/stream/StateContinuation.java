package app.stream;

public final class StateContinuation extends g7.c_2 {
    public Object result;
    public int flags;
    public final RemoteApi owner;

    public StateContinuation(RemoteApi owner, g7.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object h(Object result) {
        this.result = result;
        // The top bit of flags marks a resumption. sendOpening reads its state from this object.
        this.flags |= 0x80000000;
        return this.owner.sendOpening(null, null, this);
    }
}
