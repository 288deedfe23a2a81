/*
 * Runs a submitted task on the next drawn frame of the host's window, then detaches its draw
 * listener once the host reports ready or a 10 s deadline passes.
 */
package app.ui;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.b0_2;

import base.Host;

import java.util.concurrent.Executor;

public final class FullyDrawnReporter implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
    public final Host activity;

    public Runnable pendingRunnable;
    /**
     * Deadline in uptime milliseconds: construction time plus 10000.
     */
    public final long startTime;
    public boolean pendingFrame = false;

    public FullyDrawnReporter(Host host) {
        this.activity = host;
        this.startTime = SystemClock.uptimeMillis() + 10000;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        // Only the latest task is kept; a second execute before a draw replaces the first.
        this.pendingRunnable = runnable;
        View decorView = this.activity.getWindow().getDecorView();
        if (this.pendingFrame) {
            // invalidate may only be called on the main thread, so other threads use
            // postInvalidate to force a redraw.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate();
                return;
            } else {
                decorView.postInvalidate();
                return;
            }
        }
        decorView.postOnAnimation(new b0_2(2, this));
    }

    @Override // android.view.ViewTreeObserver.OnDrawListener
    public final void onDraw() {
        boolean z;
        Runnable runnable = this.pendingRunnable;
        if (runnable != null) {
            // The task runs once and is then cleared, so later draws fall through to the deadline
            // check.
            runnable.run();
            this.pendingRunnable = null;
            Host host = this.activity;
            ReportState reportState = host.reportState;
            // The ready flag is read under the report state's lock because it may be written from
            // another thread.
            synchronized (reportState.lock) {
                z = reportState.ready;
            }
            if (z) {
                this.pendingFrame = false;
                // Removal is posted rather than done inside onDraw, because ViewTreeObserver does
                // not allow removing a draw listener while listeners are being dispatched.
                host.getWindow().getDecorView().post(this);
                return;
            }
            return;
        }
        // With no task waiting, the listener detaches itself after the 10 s deadline so it does
        // not stay attached to every frame.
        if (SystemClock.uptimeMillis() > this.startTime) {
            this.pendingFrame = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
