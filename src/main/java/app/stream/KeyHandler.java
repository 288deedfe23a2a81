/*
 * Dialog key listener with two behaviours picked by id. A non-zero id reacts only to a released
 * back key, resetting the ad-break timers or dismissing the session; id 0 drives an
 * OverlayController and consumes every back key.
 */
package app.stream;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

public final class KeyHandler implements DialogInterface.OnKeyListener {
    public final int id;
    public final Object target;

    public KeyHandler(int taskId, Object target) {
        this.id = taskId;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled;
        if (this.id != 0) {
            Handler handler = AdBreaks.mainHandler;
            // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so the key press returns false
            // and only the release is handled.
            handled = keyCode != 4 || event.getAction() != 1 ? false : true;
            if (handled) {
                // target must be a String here; "entretiempo" resets the timers and any other text
                // ends the session.
                if (((String) this.target).equals("entretiempo")) {
                    AdBreaks.resetTimers();
                } else {
                    AdBreaks.dismissSession();
                }
            }
            return handled;
        }
        OverlayController overlayController = (OverlayController) this.target;
        boolean consumed = false;
        // back key is always consumed; it only closes the overlay on release when allowed
        if (keyCode == 4) {
            if (event.getAction() == 1 && overlayController.host.dismissable) {
                overlayController.fadeOut(null);
            }
            consumed = true;
        }
        return consumed;
    }
}
