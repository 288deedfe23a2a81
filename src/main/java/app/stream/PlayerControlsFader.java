/*
 * Keeps one view and the next-movie overlay in step with the player controls: each visibility
 * change restarts the view's fade or hides it, slides the overlay up by a dimension while the
 * controls show, and on hiding hands D-pad focus to the overlay's button.
 */
package app.stream;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.media3.ui.PlayerView;

import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

import g6.o_2;

/**
 * Follows the player controls' visibility: fades the view in or out (or just hides it), moves the
 * next-movie overlay along with the controls and gives its button the focus when the controls hide.
 */
public final class PlayerControlsFader implements PlayerView.ControllerVisibilityListener {
    public final View view;
    /**
     * When true, every change, showing included, sets the view GONE with no fade.
     */
    public final boolean hideInstead;
    public final PlayerActivity playerActivity;

    public PlayerControlsFader(View view, boolean hideInstead, PlayerActivity playerActivity) {
        this.view = view;
        this.hideInstead = hideInstead;
        this.playerActivity = playerActivity;
    }

    @Override
    public final void onVisibilityChanged(int v) {
        boolean shouldFocus = true;
        // Stops any running fade so the new one starts from the view's current alpha.
        this.view.animate().cancel();
        if (this.hideInstead) {
            this.view.setVisibility(View.GONE);
        } else if (v == 0) {
            // Starting at alpha 0 makes the 180 ms fade-in visible even if the view was left
            // opaque.
            this.view.setAlpha(0.0f);
            this.view.setVisibility(View.VISIBLE);
            this.view.animate().alpha(1.0f).setDuration(180L).start();
        } else {
            this.view.animate().alpha(0.0f).setDuration(180L).withEndAction(new o_2(this.view, 8)).start();
        }
        PlayerActivity playerActivity = this.playerActivity;
        View findViewById = playerActivity.findViewById(R.id.peliSiguiente);
        // The overlay moves only when it exists and is visible.
        View view2 = findViewById != null && findViewById.getVisibility() == 0 ? findViewById : null;
        if (view2 != null) {
            ViewPropertyAnimator animator = view2.animate();
            if (animator != null) {
                // Shown controls lift the overlay by peli_siguiente_sube; hidden controls return
                // it to 0, both over the same 180 ms.
                ViewPropertyAnimator viewPropertyAnimatorTranslationY = animator.translationY(v == 0 ? -this.playerActivity.getResources().getDimension(R.dimen.peli_siguiente_sube) : 0.0f);
                if (viewPropertyAnimatorTranslationY != null) {
                    ViewPropertyAnimator viewPropertyAnimatorSetDuration = viewPropertyAnimatorTranslationY.setDuration(180L);
                    if (viewPropertyAnimatorSetDuration != null) {
                        viewPropertyAnimatorSetDuration.start();
                    }
                }
            }
        }
        if (v != 0) {
            View view3 = this.playerActivity.findViewById(R.id.peliSiguiente);
            View playerView = this.playerActivity.playerView;
            if (playerView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerView");
                throw null;
            }
            // Focus moves only outside touch mode, and not when the overlay or a child already
            // holds focus, so the focused element keeps it.
            if (!playerView.isInTouchMode() && view3 != null && view3.getVisibility() == 0) {
                if (view3.hasFocus()) {
                    shouldFocus = false;
                }
                if (shouldFocus) {
                    this.playerActivity.findViewById(R.id.peliSiguienteBoton).requestFocus();
                }
            }
        }
    }
}
