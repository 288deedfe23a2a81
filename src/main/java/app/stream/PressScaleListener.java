/*
 * Touch listener that shrinks a pressed view slightly and restores it on release, without
 * consuming the touch.
 */
package app.stream;

import android.view.MotionEvent;
import android.view.View;

public final class PressScaleListener implements View.OnTouchListener {
    public final int variant;

    public PressScaleListener(int i) {
        this.variant = i;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.variant) {
            case 0:
                // Action 0 is ACTION_DOWN and scales the view to 97%. Action 1 (ACTION_UP) and
                // action 3 (ACTION_CANCEL) restore full size, so a gesture taken over by a parent
                // still springs back.
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked == 0) {
                    view.animate().scaleX(0.97f).scaleY(0.97f).setDuration(120L).start();
                } else if (actionMasked == 1 || actionMasked == 3) {
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).start();
                }
                break;
            default:
                int actionMasked2 = motionEvent.getActionMasked();
                if (actionMasked2 == 0) {
                    view.animate().scaleX(0.97f).scaleY(0.97f).setDuration(120L).start();
                } else if (actionMasked2 == 1 || actionMasked2 == 3) {
                    // The other variant differs only in a slower 160 ms release.
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(160L).start();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
