/*
 * Handles the player's fullscreen button and the window insets for GrabadoActivity. The button
 * sets the orientation, and the insets callback pads the view with the system bar insets only when
 * not in landscape.
 */
package app.stream;

import android.view.View;

import com.dorvaro.mirror.GrabadoActivity;

public final class GrabadoInsetsListener implements androidx.media3.ui.PlayerView.FullscreenButtonClickListener, androidx.core.view.OnApplyWindowInsetsListener {
    public final GrabadoActivity activity;

    public GrabadoInsetsListener(GrabadoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFullscreenButtonClick(boolean fullscreen) {
        // The flag stores the choice on the activity. Orientation 0 requests landscape and 1
        // requests portrait.
        this.activity.fullLocked = fullscreen;
        this.activity.setRequestedOrientation(fullscreen ? 0 : 1);
    }

    @Override
    public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(View v, androidx.core.view.WindowInsetsCompat insets) {
        int part = GrabadoActivity.DEFAULT_PART;
        // Type mask 7 combines the status bars, navigation bars and caption bar.
        androidx.core.graphics.Insets bars = insets.getInsets(7);
        // En horizontal el video ocupa toda la pantalla, sin márgenes.
        if (this.activity.getResources().getConfiguration().orientation == 2) {
            v.setPadding(0, 0, 0, 0);
        } else {
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        }
        // The insets are returned without being consumed, so child views still receive them.
        return insets;
    }
}
