package androidx.lifecycle;

import android.view.View;

import app.stream.ArcadePreloader;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Small posted actions, selected by kind:
 * 24 gives up an arcade load that took too long; 25 runs the end action of a scrim fade; 26 runs the dismiss action kept in a holder;
 * 27 hides the welcome view after its fade; 28 moves focus to the skip label.
 */
public final class b0_2 implements Runnable {
    public final int kind;
    public final Object target;

    public b0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 24: {
                ArcadePreloader preloader = (ArcadePreloader) this.target;
                // Only a load still running when the time is up is given up.
                if (preloader.loading) {
                    preloader.collapse(true);
                    preloader.reset();
                }
                return;
            }
            case 25: {
                Function0 action = (Function0) this.target;
                if (action != null) {
                    action.invoke();
                }
                return;
            }
            case 26: {
                Object action = ((Ref.ObjectRef) this.target).element;
                if (action != null) {
                    ((Function0) action).invoke();
                }
                return;
            }
            case 27:
                app.stream.WelcomeView.applySystemBars((app.stream.WelcomeView) this.target);
                return;
            default:
                ((View) this.target).requestFocus();
                return;
        }
    }
}
