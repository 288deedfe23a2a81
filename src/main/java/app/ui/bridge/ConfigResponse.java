package app.ui.bridge;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.stream.CarouselView;
import app.stream.Item;

/**
 * Runnable posted to a view's queue; kind selects the work. 22 centres the row [target] inside the
 * scroll view [arg], 24 rebinds the carousel [target] to the ad slot [arg].
 */
public final class ConfigResponse implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public ConfigResponse(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 22: {
                View row = (View) this.target;
                NestedScrollView scroll = (NestedScrollView) this.arg;
                // The row is brought to the middle of the visible area, never past the top.
                int y = row.getTop() - (scroll.getHeight() - row.getHeight()) / 2;
                scroll.scrollTo(0, Math.max(0, y));
                return;
            }
            default: {
                CarouselView carousel = (CarouselView) this.target;
                carousel.bindSlide((Item) this.arg);
                return;
            }
        }
    }
}
