/*
 * Coroutine state for AdManager.loadAds: its fields hold values that must survive suspension.
 * invokeSuspend stores the resumed result and calls loadAds again with this continuation, so that
 * it carries on from where it paused.
 */
package app.stream;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation3 extends ContinuationImpl {
    public Object result;
    public int resumeBits;
    public AdManager owner;
    public boolean started;
    public boolean finished;
    public Context context;
    public Context appContext;
    public long startTime;
    public final AdManager outer;

    public SuspendContinuation3(AdManager outer, ContinuationImpl continuation) {
        super(continuation);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Sign bit marks this continuation as being resumed.
        resumeBits |= Integer.MIN_VALUE;
        return outer.loadAds(null, false, this);
    }
}
