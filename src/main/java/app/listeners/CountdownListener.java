package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.dorvaro.mirror.PlayerActivity;

import kotlin.jvm.internal.Ref;

/**
 * Animation listeners selected by kind. Kind 3 ends the next-episode countdown: when it runs to
 * the end the next episode plays; a cancelled countdown (the flag) plays nothing.
 */
public final class CountdownListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;
    public final Ref.BooleanRef cancelled;

    public CountdownListener(int kind, Object target, Ref.BooleanRef cancelled) {
        this.kind = kind;
        this.target = target;
        this.cancelled = cancelled;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.cancelled.element = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.kind) {
            case 3:
            default: {
                PlayerActivity activity = (PlayerActivity) this.target;
                if (activity.countdownAnimator == animation) {
                    activity.countdownAnimator = null;
                }
                if (!this.cancelled.element) {
                    activity.playNext("cuenta atrás");
                }
                return;
            }
        }
    }
}
