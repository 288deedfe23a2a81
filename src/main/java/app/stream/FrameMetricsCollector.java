/*
 * Collects per-frame timing into shared counters on StreamHelper, but only while
 * StreamHelper.ready is set. Each frame bumps a frame count; frames over their deadline and frames
 * over 100 ms each bump another counter, and the longest frame in milliseconds is kept.
 */
package app.stream;

import android.os.Build;
import android.view.FrameMetrics;
import android.view.Window;

public final class FrameMetricsCollector implements Window.OnFrameMetricsAvailableListener {
    @Override
    public final void onFrameMetricsAvailable(Window window, FrameMetrics frameMetrics, int i) {
        long deadline;
        if (!StreamHelper.ready) {
            return;
        }
        long metric = frameMetrics.getMetric(8);
        // Example: a metric of 50000000 gives 50, which passes the fallback deadline of 34000000
        // but not the 100 limit.
        long durationMs = metric / 1000000;
        // the frame deadline is only reported from API 31 on
        if (Build.VERSION.SDK_INT >= 31) {
            deadline = frameMetrics.getMetric(13);
        } else {
            deadline = 34000000;
        }
        // All updates happen under lockG, so a reader holding the same lock sees them together.
        Object lock = StreamHelper.lockG;
        synchronized (lock) {
            StreamHelper.pendingCountJ++;
            if (metric > deadline) {
                StreamHelper.counterK++;
            }
            if (durationMs > 100) {
                StreamHelper.counterL++;
            }
            if (durationMs > StreamHelper.lastTimeMillis) {
                StreamHelper.lastTimeMillis = durationMs;
            }
        }
    }
}
