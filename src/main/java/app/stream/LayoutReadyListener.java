/*
 * Waits for a view's first layout with a non-zero width. It then unregisters itself, drops the
 * view from SponsorBanner.layoutListeners, and starts the banner if the view is visible.
 */
package app.stream;

import android.view.View;

public final class LayoutReadyListener implements View.OnLayoutChangeListener {
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (v.getWidth() > 0) {
            v.removeOnLayoutChangeListener(this);
            SponsorBanner.layoutListeners.remove(v);
            // Visibility 0 is View.VISIBLE; a hidden or gone view is unregistered without being
            // started.
            if (v.getVisibility() == 0) {
                SponsorBanner.start(v);
            }
        }
    }
}
