/*
 * A Runnable that, unless the shared session flag is already set, reschedules a pending timeout
 * task to fire when the limit runs out, measured from startUptime, and logs a slow-frame capture
 * through WebLoadCoroutine.
 */
package app.stream;

import android.os.Handler;
import android.os.SystemClock;

public final class FrameWatchdog implements Runnable {
    public final kotlin.jvm.internal.Ref.BooleanRef session;
    public final long limitMs;
    public final long thresholdMs;
    public final Handler handler;
    public final DelayedLoadTask timeoutTask;
    public final long startUptime;
    public final boolean screenId;
    public final int frameIndex;
    public final long sessionId;
    public final kotlin.jvm.functions.Function1 metrics;

    public FrameWatchdog(kotlin.jvm.internal.Ref.BooleanRef session, long limitMs, long thresholdMs, Handler handler, DelayedLoadTask timeoutTask, long startUptime, boolean screenId, int frameIndex, long sessionId, kotlin.jvm.functions.Function1 metrics) {
        this.session = session;
        this.limitMs = limitMs;
        this.thresholdMs = thresholdMs;
        this.handler = handler;
        this.timeoutTask = timeoutTask;
        this.startUptime = startUptime;
        this.screenId = screenId;
        this.frameIndex = frameIndex;
        this.sessionId = sessionId;
        this.metrics = metrics;
    }

    @Override
    public final void run() {
        // Does nothing once the session flag is true, or when the limit does not exceed the
        // threshold.
        if (this.session.element || this.limitMs <= this.thresholdMs) {
            return;
        }
        // Re-arm the timeout for whatever remains of the limit
        this.handler.removeCallbacks(this.timeoutTask);
        // The remaining time is the limit minus elapsed uptime, floored at 0: a limit of 20000
        // with 15000 elapsed posts after 5000 ms, and 25000 elapsed posts at once.
        this.handler.postDelayed(this.timeoutTask, Math.max(0L, this.limitMs - (SystemClock.uptimeMillis() - this.startUptime)));
        // Integer division drops the fraction, so 2500 ms reads as 2 s.
        String detail = "marco lento: tope " + (this.limitMs / 1000) + " s";
        WebLoadCoroutine.logCapture(this.screenId, this.startUptime, this.frameIndex, this.sessionId, this.metrics, detail);
    }
}
