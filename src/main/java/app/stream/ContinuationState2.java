/*
 * Continuation frame for EventBatcher.fetchConfig that keeps the suspended call's label, slug and
 * result, and re-enters fetchConfig with itself when resumed.
 */
package app.stream;

import app.continuation.SuspendFrame;

public final class ContinuationState2 extends SuspendFrame {
    public String slug;
    public Object result;
    public int label;
    public final EventBatcher owner;

    public ContinuationState2(EventBatcher owner, SuspendFrame completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchConfig(null, null, this);
    }
}
