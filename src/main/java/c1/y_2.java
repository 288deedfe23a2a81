package c1;

import androidx.activity.OnBackPressedCallback;

import app.stream.PlayerOverlay;
import app.stream.TutorialOverlay;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Back-button callbacks of the app's overlays, chosen by kind: 3 closes the player overlay,
 * 10 skips the tutorial, 11 runs the exit task held by a scrim. They start disabled unless
 * told otherwise; the owners enable them while their overlay is shown.
 */
public final class y_2 extends OnBackPressedCallback {
    public final int kind;
    public final Object target;

    public y_2(int kind, Object target) {
        this(kind, target, false);
    }

    public y_2(int kind, Object target, boolean enabled) {
        super(enabled);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.kind) {
            case 3:
                ((PlayerOverlay) this.target).dismissOverlay();
                return;
            case 10:
                ((TutorialOverlay) this.target).dismiss(false);
                return;
            default:
                Object task = ((ObjectRef) this.target).element;
                if (task instanceof kotlin.jvm.functions.Function0) {
                    ((kotlin.jvm.functions.Function0) task).invoke();
                } else if (task != null) {
                    ((Runnable) task).run();
                }
                return;
        }
    }
}
