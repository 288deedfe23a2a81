package app.stream;

import android.animation.ValueAnimator;

/**
 * Moves the carousel's two images while a swipe animates, toward the given direction.
 */
public final class SwipeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CarouselView carousel;
    public final int direction;

    public SwipeUpdateListener(CarouselView carousel, int direction) {
        this.carousel = carousel;
        this.direction = direction;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.carousel.setSwipeOffset(this.direction, ((Float) animation.getAnimatedValue()).floatValue());
    }
}
