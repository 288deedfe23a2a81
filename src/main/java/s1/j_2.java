package s1;

import android.view.ViewGroup;
import android.view.ViewParent;

import app.stream.TutorialOverlay;

/**
 * End actions selected by kind. Kind 1 ends the guided tour once its fade is over: the overlay
 * leaves the screen and the tour's closing task runs (completed tells whether the last step was
 * reached or the tour was skipped).
 */
public final class j_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean completed;

    public j_2(int kind, Object target, boolean completed) {
        this.kind = kind;
        this.target = target;
        this.completed = completed;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
            default: {
                TutorialOverlay overlay = (TutorialOverlay) this.target;
                ViewParent parent = overlay.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(overlay);
                }
                overlay.task.invoke();
                return;
            }
        }
    }
}
