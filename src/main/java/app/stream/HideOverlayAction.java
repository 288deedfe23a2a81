/*
 * Slides a FrameLayout overlay up out of view while fading it to transparent, then hands cleanup
 * to an OverlayEndAction built with mode 1. The shared animState flag is the guard. The first
 * invoke sets it and starts the 200 ms animation. Every later invoke while the flag stays true
 * does nothing, so repeated hide requests don't restart or stack animations.
 */
package app.stream;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.BooleanRef;
import overlay.OverlayEndAction;

public final class HideOverlayAction implements Function0 {
    public final BooleanRef animState;
    public final FrameLayout overlay;
    public final Runnable lifecycleOwner;
    public final int offset;
    public final Activity activity;
    public final ViewGroup parentGroup;
    public final View anchorView;
    public final CallbackRunner listener;

    public HideOverlayAction(BooleanRef animState, FrameLayout frameLayout, Runnable lifecycleOwner, int offset, Activity activity, ViewGroup viewGroup, View view, CallbackRunner listener) {
        this.animState = animState;
        this.overlay = frameLayout;
        this.lifecycleOwner = lifecycleOwner;
        this.offset = offset;
        this.activity = activity;
        this.parentGroup = viewGroup;
        this.anchorView = view;
        this.listener = listener;
    }

    @Override
    public final Object invoke() {
        BooleanRef animState = this.animState;
        if (!animState.element) {
            animState.element = true;
            FrameLayout frameLayout = this.overlay;
            // Cancels the pending lifecycleOwner runnable on the overlay's queue so it can't run
            // against the overlay once hiding has begun.
            frameLayout.removeCallbacks(this.lifecycleOwner);

            // The travel distance is the overlay height plus offset plus an 8 dp margin. With
            // height 100 px, offset 20 and density 2 the overlay ends at translationY -136 px,
            // fully above where it started.
            float height = frameLayout.getHeight() + this.offset;
            frameLayout.animate()
                .translationY(-(8.0f * this.activity.getResources().getDisplayMetrics().density + height))
                .alpha(0.0f)
                .setDuration(200L)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new OverlayEndAction(this.parentGroup, this.overlay, this.anchorView, this.listener, 1))
                .start();
        }
        return Unit.INSTANCE;
    }
}
