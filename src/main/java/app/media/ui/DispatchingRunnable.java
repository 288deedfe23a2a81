/*
 * Runnable whose run() calls one of two methods on the held task, chosen by the mode fixed at
 * construction. The first constructor sets mode 0, which dispatches nothing; the owner argument is
 * not stored.
 */
package app.media.ui;

import i1.c1_2;

import app.media.ui.g0_2;
import app.media.ui.k_2;

public final class DispatchingRunnable implements Runnable {
    public final int mode;
    public final g0_2 task;

    public DispatchingRunnable(k_2 owner, g0_2 task, c1_2 ignored) {
        this.mode = 0;
        this.task = task;
    }

    public DispatchingRunnable(k_2 owner, g0_2 task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // nothing is dispatched in this mode
                return;
            case 1:
                task.h();
                return;
            // Mode 1 calls h(), and every mode other than 0 or 1 calls j().
            default:
                task.j();
                return;
        }
    }
}
