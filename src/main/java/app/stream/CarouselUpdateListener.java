package app.stream;

import android.animation.ValueAnimator;

/**
 * Update listener of the carousel's small animators, selected by kind: 0 animates the glow color
 * and 1 the position of the slide indicator. Both redraw the carousel on every frame.
 */
public final class CarouselUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CarouselView carousel;
    public final int kind;

    public CarouselUpdateListener(CarouselView carousel, int kind) {
        this.carousel = carousel;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        CarouselView carousel = this.carousel;
        switch (this.kind) {
            case 0:
                carousel.glowColor = ((Integer) animation.getAnimatedValue()).intValue();
                carousel.invalidate();
                return;
            default:
                carousel.indicatorPosition = ((Float) animation.getAnimatedValue()).floatValue();
                carousel.invalidate();
                return;
        }
    }
}
