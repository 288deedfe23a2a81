/*
 * Consumes every back-key event for the view it is attached to, so the default back handling never
 * runs. On release it resets the ad-break timers when tag is "entretiempo" and otherwise dismisses
 * the ad-break session.
 */
package app.stream;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener2 implements View.OnKeyListener {

    public final String tag;

    public BackKeyListener2(String str) {
        this.tag = str;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        Handler handler = AdBreaks.mainHandler;
        // 4 is KeyEvent.KEYCODE_BACK. Any other key returns false and is left to other handlers.
        if (i != 4) {
            return false;
        }
        // 1 is KeyEvent.ACTION_UP, so the AdBreaks call runs once per press. The key-down event is
        // still consumed by the return below.
        if (keyEvent.getAction() == 1) {
            if (this.tag.equals("entretiempo")) {
                AdBreaks.resetTimers();
            } else {
                AdBreaks.dismissSession();
            }
        }
        return true;
    }
}
