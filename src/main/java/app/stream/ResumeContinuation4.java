/*
 * Resumes RemoteApi.load: invokeSuspend stores the delivered value in result, sets the sign bit of
 * labelBits and calls load again with this frame as its continuation.
 */
package app.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation4 extends ContinuationImpl {
    public final RemoteApi owner;
    public Object result;
    public String key;
    public int labelBits;

    public ResumeContinuation4(RemoteApi owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.load(null, null, false, false, this);
    }

}
