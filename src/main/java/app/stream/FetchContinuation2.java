package app.stream;

/**
 * Resume state for RemoteApi.fetchTempChange. h stores the result, sets the sign bit of label and
 * calls fetchTempChange again with this object.
 */
public final class FetchContinuation2 extends g7.c_2 {
    public Object result;
    public int label;
    public final RemoteApi owner;

    public FetchContinuation2(RemoteApi $this, g7.c_2 continuation) {
        super(continuation);
        this.owner = $this;
    }

    @Override
    public final Object h(Object $result) {
        this.result = $result;
        // marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        Object invokeSuspend = owner.fetchTempChange(
                null, this
        );
        return invokeSuspend;
    }
}
