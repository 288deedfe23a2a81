package g6;

import android.view.View;

/**
 * Runnable over one view, posted or used as an animation end action; kind selects the work.
 * 5 and 8 hide the view once its fade-out ends, 6 asks for a new layout pass after a rebind.
 */
public final class o_2 implements Runnable {
    public final View view;
    public final int kind;

    public o_2(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 6:
                this.view.requestLayout();
                return;
            default:
                this.view.setVisibility(View.GONE);
                return;
        }
    }
}
