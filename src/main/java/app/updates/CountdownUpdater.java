package app.updates;

import android.animation.ValueAnimator;

import com.dorvaro.mirror.PlayerActivity;

/**
 * Animation update listeners selected by kind. Kind 6 fills the next-episode button as the
 * countdown runs, with the time still left.
 */
public final class CountdownUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public CountdownUpdater(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.kind) {
            case 6:
            default: {
                PlayerActivity activity = (PlayerActivity) this.target;
                float progress = animation.getAnimatedFraction();
                long remainingMs = (long) (animation.getDuration() * (1.0f - progress));
                activity.updateNextButton(progress, remainingMs);
                return;
            }
        }
    }
}
