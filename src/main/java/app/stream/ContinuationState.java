/*
 * Holds the suspended locals of StreamRacer.resolveSource between steps. resume stores the
 * delivered value, sets the sign bit of state to mark a resumption, and calls resolveSource again
 * with this object.
 */
package app.stream;

import app.coroutines.Continuation;

public final class ContinuationState extends Continuation {
    public ItemModel source;
    public Object lastValue;
    public String key;
    public Object value;
    public int state;
    public final StreamRacer owner;

    public ContinuationState(StreamRacer racer, Continuation d) {
        super(d);
        owner = racer;
    }

    @Override
    public final Object resume(Object obj) {
        value = obj;
        state |= Integer.MIN_VALUE;
        return StreamRacer.resolveSource(owner, null, this);
    }
}
