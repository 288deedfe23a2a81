/*
 * Animates the tutorial's highlight rectangle: on each animator frame it interpolates every edge
 * linearly between startRect and endRect by the animated fraction and redraws the overlay.
 */
package app.stream;

import android.animation.ValueAnimator;
import android.graphics.RectF;

public final class RectAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final TutorialOverlay view;
    public final RectF startRect;
    public final RectF endRect;

    public RectAnimatorListener(TutorialOverlay overlay, RectF from, RectF to) {
        this.view = overlay;
        this.startRect = from;
        this.endRect = to;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        animation.getClass();
        Object animatedValue = animation.getAnimatedValue();
        animatedValue.getClass();
        // The animated value must be a Float; for example left going from 0 to 100 at fraction
        // 0.25 gives left 25.
        float f = ((float)(new Float(((Float)animatedValue)).floatValue()));
        TutorialOverlay overlay = this.view;
        overlay.highlightRect.set(this.startRect.left + (this.endRect.left - this.startRect.left) * f, this.startRect.top + (this.endRect.top - this.startRect.top) * f, this.startRect.right + (this.endRect.right - this.startRect.right) * f, this.startRect.bottom + (this.endRect.bottom - this.startRect.bottom) * f);
        overlay.invalidate();
    }
}
