package app.stream;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.b0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * Takes a promo strip away: it slides up out of the screen and is removed, focus goes back to
 * the view that had it, and the strip's close task runs. The shared flag makes it run once,
 * whichever of the timer, the button, back or a swipe asks first.
 */
public final class BannerDismiss implements Function0 {
    public final Ref.BooleanRef done;
    public final FrameLayout banner;
    public final b0_2 dismissRunner;
    public final int topInset;
    public final Activity activity;
    public final ViewGroup parentView;
    public final View focusedView;
    public final Function0 onClosed;

    public BannerDismiss(Ref.BooleanRef done, FrameLayout banner, b0_2 dismissRunner, int topInset, Activity activity,
                         ViewGroup parentView, View focusedView, Function0 onClosed) {
        this.done = done;
        this.banner = banner;
        this.dismissRunner = dismissRunner;
        this.topInset = topInset;
        this.activity = activity;
        this.parentView = parentView;
        this.focusedView = focusedView;
        this.onClosed = onClosed;
    }

    @Override
    public final Object invoke() {
        if (this.done.element) {
            return Unit.INSTANCE;
        }
        this.done.element = true;
        // The auto-dismiss timer is no longer needed.
        this.banner.removeCallbacks(this.dismissRunner);
        this.banner.animate().translationY(-(this.banner.getHeight() + this.topInset)).alpha(0.0f).setDuration(200L)
                .withEndAction(() -> {
                    this.parentView.removeView(this.banner);
                    if (this.focusedView != null && !this.activity.isFinishing()) {
                        this.focusedView.requestFocus();
                    }
                }).start();
        this.onClosed.invoke();
        return Unit.INSTANCE;
    }
}
