/*
 * Runnable that detaches a FrameLayout from its parent ViewGroup when run, whatever id it was
 * built with; it holds a reference to the layout until then.
 */
package app.stream;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public final class ViewRemover implements Runnable {
    public final int id;
    public final FrameLayout overlay;

    public ViewRemover(FrameLayout overlay, int taskId) {
        this.id = taskId;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        // both variants detach the layout from its parent
        switch (this.id) {
            case 0: {
                ViewParent viewParent = this.overlay.getParent();
                // A parent that is not a ViewGroup, or no parent at all once the layout is
                // removed, makes the run a no-op, so running it twice does nothing more.
                ViewGroup viewGroup = viewParent instanceof ViewGroup ? ((ViewGroup) viewParent) : null;
                if (viewGroup != null) {
                    viewGroup.removeView(this.overlay);
                }
                return;
            }
            default: {
                ViewParent viewParent = this.overlay.getParent();
                ViewGroup viewGroup = viewParent instanceof ViewGroup ? ((ViewGroup) viewParent) : null;
                if (viewGroup != null) {
                    viewGroup.removeView(this.overlay);
                }
                return;
            }
        }
    }
}
