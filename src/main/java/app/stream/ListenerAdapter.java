package app.stream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.functions.Function0;

/**
 * Runs an action when an animation ends (also after a cancel, which ends it too).
 */
public final class ListenerAdapter extends AnimatorListenerAdapter {
    public final Function0 action;

    public ListenerAdapter(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.action.invoke();
    }
}
