package w3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import kotlin.jvm.functions.Function0;

/** Runs its action when the animation ends (a cancelled animation also ends). */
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
