/*
 * Touch listener that drags a container vertically and dismisses it on a fast or long upward
 * swipe, otherwise animating it back. startY, startTime and dragDistance carry the gesture from
 * touch-down to release.
 */
package app.stream;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public final class SwipeDismissListener implements View.OnTouchListener {
    /**
     * Holder for the dismiss callback; it must contain a Function0 by release time, or the release
     * throws.
     */
    public final kotlin.jvm.internal.Ref.ObjectRef onDismiss;
    public float startY;
    public long startTime;
    public float dragDistance;
    public final Activity activity;
    public final FrameLayout container;


    public SwipeDismissListener(final FrameLayout container, final Activity activity, final kotlin.jvm.internal.Ref.ObjectRef onDismiss) {
        this.container = container;
        this.activity = activity;
        this.onDismiss = onDismiss;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        view.getClass();
        motionEvent.getClass();
        // Action codes are 0 DOWN, 2 MOVE, 1 UP and 3 CANCEL; every event is consumed.
        switch (motionEvent.getActionMasked()) {
            default:
                return true;
            case 0:
                this.startY = motionEvent.getRawY();
                this.startTime = motionEvent.getEventTime();
                this.dragDistance = 0.0f;
                return true;
            case 2:
                final float distance = motionEvent.getRawY() - this.startY;
                // Upward moves follow the finger fully, while downward moves track only 15%; for
                // example, 100 px down moves the container 15 px.
                final float dragDistance = this.dragDistance = ((distance < 0.0f) ? distance : (distance * 0.15f));
                this.container.setTranslationY(dragDistance);
                return true;
            case 1:
            case 3:
                // Dismisses on an upward drag faster than 0.11 dp per ms or longer than 40 dp. At
                // density 2, 60 px up in 200 ms gives 0.3 > 0.22 and dismisses. max(1, …) avoids
                // dividing by zero, and CANCEL counts as a release.
                if ((this.dragDistance < 0.0f && Math.abs(this.dragDistance) / (Math.max(1L, motionEvent.getEventTime() - this.startTime)) > this.activity.getResources().getDisplayMetrics().density * 0.11f) || this.dragDistance < -(40.0f * this.activity.getResources().getDisplayMetrics().density)) {
                    final Object dismiss = this.onDismiss.element;
                    if (dismiss == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("quitar");
                        throw null;
                    }
                    ((kotlin.jvm.functions.Function0) dismiss).invoke();
                } else {
                    // Otherwise the container eases back to 0 over 200 ms.
                    this.container.animate().translationY(0.0f).setDuration(200L).setInterpolator(new DecelerateInterpolator()).start();
                }
                return true;
        }
    }
}
