package app.stream;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Deferred work on a view, selected by kind: 0 takes an overlay layer off the screen once its time
 * is up, and 1 gives the view the focus after layout.
 */
public final class ViewFocusRunnable implements Runnable {
    public final View view;
    public final int kind;

    public ViewFocusRunnable(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        View view = this.view;
        switch (this.kind) {
            case 0: {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                return;
            }
            default:
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                return;
        }
    }
}
