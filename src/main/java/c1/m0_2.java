package c1;

import android.view.View;

import app.stream.CarouselViewHolder;

/**
 * Attach listeners selected by kind. Kind 4 is the title carousel: its automatic page turning
 * runs only while the carousel is on screen.
 */
public final class m0_2 implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object target;

    public m0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        switch (this.kind) {
            case 4:
            default: {
                CarouselViewHolder holder = (CarouselViewHolder) this.target;
                Object scroller = holder.autoScroller;
                if (scroller instanceof Runnable && holder.animationsEnabled) {
                    holder.pager.removeCallbacks((Runnable) scroller);
                    holder.pager.postDelayed((Runnable) scroller, 6000L);
                }
                return;
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 4:
            default: {
                CarouselViewHolder holder = (CarouselViewHolder) this.target;
                Object scroller = holder.autoScroller;
                if (scroller instanceof Runnable) {
                    holder.pager.removeCallbacks((Runnable) scroller);
                }
                return;
            }
        }
    }
}
