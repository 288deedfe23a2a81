package app.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public ItemModel source;
    public Object lastValue;
    public String key;
    public Object value;
    public int state;
    public final StreamRacer owner;

    public ContinuationState(StreamRacer racer, ContinuationImpl d) {
        super(d);
        owner = racer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        value = obj;
        // Sets the top bit of state, keeping the lower bits, before re-entering resolveSource with
        // this continuation.
        state |= Integer.MIN_VALUE;
        return StreamRacer.resolveSource(owner, null, this);
    }
}
