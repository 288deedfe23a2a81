/*
 * Passes each animation frame's value to CarouselView.setSwipeOffset for one fixed index, so one
 * animator drives one slot's offset.
 */
package app.stream;

import android.animation.ValueAnimator;

public final class HostAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final CarouselView host;
    public final int index;

    public HostAnimationListener(CarouselView carouselView, int i) {
        this.host = carouselView;
        this.index = i;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        // The animated value must be a Float, as an ofFloat animator gives.
        this.host.setSwipeOffset(this.index, ((Float) animatedValue).floatValue());
    }
}
