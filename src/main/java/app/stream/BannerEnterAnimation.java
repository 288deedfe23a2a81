package app.stream;

import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.b0_2;

/**
 * Brings a promo strip in from above the screen. With a display time, the bottom bar shrinks
 * over that time and the strip is dismissed when it ends. Outside touch mode the action button
 * takes the focus.
 */
public final class BannerEnterAnimation implements Runnable {
    public final FrameLayout banner;
    public final int topInset;
    public final Activity activity;
    public final long showMs;
    public final View progressBar;
    public final b0_2 dismissRunner;
    public final TextView actionButton;

    public BannerEnterAnimation(FrameLayout banner, int topInset, Activity activity, long showMs, View progressBar,
                                b0_2 dismissRunner, TextView actionButton) {
        this.banner = banner;
        this.topInset = topInset;
        this.activity = activity;
        this.showMs = showMs;
        this.progressBar = progressBar;
        this.dismissRunner = dismissRunner;
        this.actionButton = actionButton;
    }

    @Override
    public final void run() {
        if (this.activity.isFinishing()) {
            return;
        }
        this.banner.setTranslationY(-(this.banner.getHeight() + this.topInset));
        this.banner.animate().translationY(0.0f).alpha(1.0f).setDuration(250L).setInterpolator(new DecelerateInterpolator()).start();
        if (this.showMs > 0) {
            // The bar's pivot is its left edge, so it shrinks toward the left as time runs out.
            this.progressBar.animate().scaleX(0.0f).setDuration(this.showMs).setInterpolator(new LinearInterpolator()).start();
            this.banner.postDelayed(this.dismissRunner, this.showMs);
        }
        if (this.actionButton != null && !this.banner.isInTouchMode()) {
            this.actionButton.requestFocus();
        }
    }
}
