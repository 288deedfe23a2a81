package app.stream;

import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** Fades out the content and the panel, only the first time it runs. */
public final class ExitAnimationTask implements kotlin.jvm.functions.Function0 {
    public final PathInterpolator interpolator;
    public final kotlin.jvm.internal.Ref.BooleanRef state;
    public final c1.y_2 finisher;
    public final View content;
    public final LinearLayout panel;
    public final FrameLayout overlay;

    public ExitAnimationTask(kotlin.jvm.internal.Ref.BooleanRef state, c1.y_2 finisher, View view, LinearLayout linearLayout, PathInterpolator pathInterpolator, FrameLayout frameLayout) {
        this.state = state;
        this.finisher = finisher;
        this.content = view;
        this.panel = linearLayout;
        this.interpolator = pathInterpolator;
        this.overlay = frameLayout;
    }

    @Override
    public final Object invoke() {
        kotlin.jvm.internal.Ref.BooleanRef done = this.state;
        // The flag is set before anything else. A second call, even one made from inside
        // finisher.b(), then returns without repeating the animation.
        if (!done.element) {
            done.element = true;
            this.finisher.remove();
            this.content.animate().alpha(0.0f).setDuration(160L).start();
            // Both fades take 160 ms. Only the panel also shrinks to 97%, and when its animation
            // ends it hands the overlay to a ViewRemover.
            this.panel.animate().alpha(0.0f).scaleX(0.97f).scaleY(0.97f).setDuration(160L).setInterpolator(this.interpolator).withEndAction(new ViewRemover(this.overlay, 1)).start();
        }
        return kotlin.Unit.INSTANCE;
    }
}
