package app.stream;

import android.view.View;

/**
 * Runnable over one view; kind picks the step. Kind 2 fades the view out over 300 ms and then
 * hides it through kind 4, which sets the view GONE.
 */
public final class ViewRunnable implements Runnable {
    public final View view;
    public final int kind;

    public ViewRunnable(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                this.view.animate().cancel();
                this.view.animate().alpha(0.0f).setDuration(300L).withEndAction(new ViewRunnable(this.view, 4)).start();
                return;
            default:
                this.view.setVisibility(View.GONE);
                return;
        }
    }
}
