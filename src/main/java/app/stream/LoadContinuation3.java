/*
 * Coroutine frame for AdManager.uploadStats. It keeps a map and the resumed result, plus a state
 * label. On resume it calls uploadStats again with itself, which carries the stored state forward.
 */
package app.stream;

import java.util.HashMap;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation3 extends ContinuationImpl {
    public HashMap map;
    public Object result;
    public int label;
    public final AdManager manager;

    public LoadContinuation3(AdManager manager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = manager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the frame as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.manager.uploadStats(this);
    }
}
