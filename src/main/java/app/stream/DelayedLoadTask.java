/*
 * Holds the arguments for WebLoadCoroutine.finishCapture and calls it when run. The constructor
 * used sets the mode: the first (mode 0) also logs a capture message before finishing, and the
 * second (mode 1) only finishes. Each constructor's parameter order mirrors the call it feeds.
 */
package app.stream;

import android.os.Handler;

public final class DelayedLoadTask implements Runnable {
    /**
     * Set only by the constructor: 0 logs and then finishes, and any other value only finishes.
     */
    public final int mode;
    public final boolean cacheFirst;
    public final long timeoutMs;
    public final int retries;
    public final long delayMs;
    public final kotlin.jvm.functions.Function1 onResult;
    public final kotlin.jvm.internal.Ref.BooleanRef loader;
    public final boolean retry;
    public final kotlin.jvm.internal.Ref.IntRef options;
    public final kotlinx.coroutines.CancellableContinuation state;
    public final Handler handler;
    public final kotlin.jvm.internal.Ref.ObjectRef callback;

    public DelayedLoadTask(boolean cacheFirst, long timeoutMs, int retries, long delayMs, kotlin.jvm.functions.Function1 onResult, kotlin.jvm.internal.Ref.BooleanRef loader, boolean retry, kotlin.jvm.internal.Ref.IntRef options, kotlinx.coroutines.CancellableContinuation state, Handler handler, kotlin.jvm.internal.Ref.ObjectRef callback) {
        this.mode = 0;
        this.cacheFirst = cacheFirst;
        this.timeoutMs = timeoutMs;
        this.retries = retries;
        this.delayMs = delayMs;
        this.onResult = onResult;
        this.loader = loader;
        this.retry = retry;
        this.options = options;
        this.state = state;
        this.handler = handler;
        this.callback = callback;
    }

    public DelayedLoadTask(kotlin.jvm.internal.Ref.BooleanRef loader, boolean cacheFirst, kotlin.jvm.internal.Ref.IntRef options, kotlinx.coroutines.CancellableContinuation state, boolean retry, long timeoutMs, int retries, long delayMs, kotlin.jvm.functions.Function1 onResult, Handler handler, kotlin.jvm.internal.Ref.ObjectRef callback) {
        this.mode = 1;
        this.loader = loader;
        this.cacheFirst = cacheFirst;
        this.options = options;
        this.state = state;
        this.retry = retry;
        this.timeoutMs = timeoutMs;
        this.retries = retries;
        this.delayMs = delayMs;
        this.onResult = onResult;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                WebLoadCoroutine.logCapture(cacheFirst, timeoutMs, retries, delayMs, onResult, "apagado: lista 404");
                // Here retry is passed second and cacheFirst fifth. The mode 1 case passes them
                // the other way round, so the two constructors are not interchangeable.
                WebLoadCoroutine.finishCapture(loader, retry, options, state, cacheFirst, timeoutMs, retries, delayMs, onResult, handler, callback, null);
                break;
            }
            default: {
                // Passes cacheFirst second and retry fifth; both cases end with a null last
                // argument.
                WebLoadCoroutine.finishCapture(loader, cacheFirst, options, state, retry, timeoutMs, retries, delayMs, onResult, handler, callback, null);
                break;
            }
        }
    }
}
