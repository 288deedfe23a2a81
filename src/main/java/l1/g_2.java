package l1;

import android.os.SystemClock;

import app.stream.ChannelInfo;
import app.stream.TutorialOverlay;
import kotlin.jvm.functions.Function1;

/**
 * Deferred actions chosen by kind. Kind 5 is the tutorial card's end action after its fade-out:
 * unless a newer step started meanwhile, it brings up the step's tab, runs the step's enter action
 * and starts waiting for the step's target.
 */
public final class g_2 implements Runnable {
    public final int token;
    public final Object owner;
    public final Object value;
    public final int kind;

    public g_2(int token, Object owner, Object value, int kind) {
        this.token = token;
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                TutorialOverlay overlay = (TutorialOverlay) this.owner;
                ChannelInfo step = (ChannelInfo) this.value;
                if (this.token != overlay.generation) {
                    return;
                }
                // The tour goes to the step's tab first (MainActions kind 5 selects it in the bottom bar).
                if (((Number) overlay.currentStepSupplier.invoke()).intValue() != step.id) {
                    overlay.helper.invoke(step.id);
                }
                Function1 enter = step.secondaryData;
                if (enter != null) {
                    enter.invoke(overlay);
                }
                overlay.waitForTarget(step, this.token, SystemClock.elapsedRealtime(), null);
                return;
            }
        }
    }
}
