/*
 * Runnable that drops a container in from above the top edge while fading it in over 340 ms. With
 * a positive duration it then scales the animated view's width to zero and posts the hide action
 * for when that ends. It also focuses an optional text view outside touch mode.
 */
package app.stream;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class IntroAnimation implements Runnable {
    public final Activity activity;
    public final View animatedView;
    public final androidx.lifecycle.b0_2 hideAction;
    public final TextView focusView;

    /**
     * Milliseconds after the 340 ms entry. Zero or less skips both the shrink and the automatic
     * hide.
     */
    public final long duration;

    public final FrameLayout container;
    public final int topPadding;

    public IntroAnimation(FrameLayout container, int topPadding, Activity activity, long duration, View animatedView, androidx.lifecycle.b0_2 hideAction, TextView focusView) {
        this.container = container;
        this.topPadding = topPadding;
        this.activity = activity;
        this.duration = duration;
        this.animatedView = animatedView;
        this.hideAction = hideAction;
        this.focusView = focusView;
    }

    @Override
    public final void run() {
        FrameLayout frameLayout = this.container;
        // start fully above the top edge, plus an 8dp margin
        float height = frameLayout.getHeight() + this.topPadding + (this.activity.getResources().getDisplayMetrics().density * 8.0F);
        frameLayout.setTranslationY(-height);
        frameLayout.animate().translationY(0.0F).alpha(1.0F).setDuration(340L).setInterpolator(new DecelerateInterpolator(2.5F)).start();
        TextView focusTarget = null;
        long length = this.duration;
        if (length > 0) {
            // the bar shrinks over the display time, then the banner is hidden
            ObjectAnimator shrink = ObjectAnimator.ofFloat(this.animatedView, (Property<View, Float>) View.SCALE_X, 1.0f, 0.0f);
            shrink.setDuration(length);
            shrink.setInterpolator(new LinearInterpolator());
            shrink.setStartDelay(340L);
            shrink.start();
            // This delay equals the shrink's start delay plus its length, so 5000 ms gives a hide
            // at 5340 ms.
            frameLayout.postDelayed(this.hideAction, length + 340);
        }
        TextView candidate = this.focusView;
        // Focus is requested only outside touch mode, where keys rather than touches drive
        // navigation.
        if (candidate != null && !candidate.isInTouchMode()) {
            focusTarget = candidate;
        }
        if (focusTarget != null) {
            focusTarget.requestFocus();
        }
    }
}
