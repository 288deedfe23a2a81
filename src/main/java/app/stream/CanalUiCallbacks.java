/*
 * Drives CanalActivity's response to the player's controller visibility, its fullscreen button and
 * incoming window insets. When the controller becomes visible (state 0, View.VISIBLE), it clears
 * pending main-handler work, hides the rotulo view, lays out the controls and restarts the live
 * ticker. For any other state, it may show the title briefly and stops the ticker. A fullscreen
 * click is ignored while a fullscreen change is underway. Insets become view padding only in
 * portrait outside picture-in-picture.
 */
package app.stream;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.R;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

public final class CanalUiCallbacks implements PlayerView.ControllerVisibilityListener, PlayerView.FullscreenButtonClickListener, OnApplyWindowInsetsListener {
    public final CanalActivity activity;

    public CanalUiCallbacks(CanalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(int state) {
        CanalActivity a = activity;
        if (state == 0) {
            // A null token removes every pending callback and message on mainHandler, not just one
            // kind.
            a.mainHandler.removeCallbacksAndMessages(null);
            View toastView = a.findViewById(R.id.rotulo);
            // Any running animation is cancelled first so it cannot keep changing the view after
            // it is set GONE.
            toastView.animate().cancel();
            toastView.setVisibility(View.GONE);
        } else if (a.titleScheduled) {
            a.showTitleBriefly();
        }
        // The back button gets true exactly when the controller is visible.
        a.updateBackButton(state == 0);
        if (state == 0) {
            a.layoutControls();

            // Reinicia el ticker de los controles en vivo.
            if (a.liveControls != null) {
                LiveSeekController v = a.liveControls;
                // Removing before posting keeps a single ticker queued; repeated visible events
                // would otherwise stack several tickers on the handler.
                v.handler.removeCallbacks(v.ticker);
                v.handler.post(v.ticker);
            }
        } else if (a.liveControls != null) {
            a.liveControls.handler.removeCallbacks(a.liveControls.ticker);
        }
    }

    @Override
    public void onFullscreenButtonClick(boolean landscape) {
        CanalActivity a = activity;
        // Clicks that arrive while inFullscreenChange is set do nothing.
        if (a.inFullscreenChange) {
            return;
        }
        if (landscape) {
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }
        a.startOrientationListener();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        view.getClass();
        Insets ins = windowInsets.getInsets(7);
        ins.getClass();
        CanalActivity a = activity;
        // Landscape or picture-in-picture gets zero padding so the view uses the full window; only
        // portrait outside PiP is inset.
        if (a.getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_LANDSCAPE
                && !a.isInPictureInPictureMode()) {
            view.setPadding(ins.left, ins.top, ins.right, ins.bottom);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
        // The insets are returned unchanged rather than consumed.
        return windowInsets;
    }
}
