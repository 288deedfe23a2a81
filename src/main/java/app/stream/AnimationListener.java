/*
 * Connects a ValueAnimator to a SplashView: on each frame it writes one field of the target and
 * invalidates the view, so the next draw uses the new value. mode is fixed by the constructor, so
 * one instance only ever drives one field.
 */
package app.stream;

import android.animation.ValueAnimator;

/**
 * mode selects the SplashView property to drive: 0 is progress, 1 is elapsed and any other value
 * is pulse. Each update redraws the view.
 */
public final class AnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;

    public final SplashView target;

    public AnimationListener(SplashView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (mode) {
            case 0:
                animator.getClass();
                // getClass() on the value throws NullPointerException when the animator has no
                // value yet, before the cast is tried.
                Object animatedValue = animator.getAnimatedValue();
                animatedValue.getClass();
                // The animator must emit Float values; any other type fails this cast with
                // ClassCastException.
                float fFloatValue = ((Float) animatedValue).floatValue();
                SplashView splashView = target;
                splashView.progress = fFloatValue;
                splashView.invalidate();
                break;
            case 1:
                animator.getClass();
                // Elapsed comes from the animated fraction, not the animated value. A fraction of
                // 0.5 gives (long)(0.5 * 1220) = 610, so elapsed stays between 0 and 1220 whatever
                // values the animator emits.
                long jAnimatedFraction = (long) (animator.getAnimatedFraction() * 1220L);
                SplashView splashView2 = target;
                splashView2.elapsed = jAnimatedFraction;
                splashView2.invalidate();
                break;
            default:
                animator.getClass();
                Object animatedValue2 = animator.getAnimatedValue();
                animatedValue2.getClass();
                float fFloatValue2 = ((Float) animatedValue2).floatValue();
                SplashView splashView3 = target;
                splashView3.pulse = fFloatValue2;
                splashView3.invalidate();
                break;
        }
    }
}
