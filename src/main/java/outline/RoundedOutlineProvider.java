package outline;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.stream.CarouselView;
import app.stream.WelcomeView;

/**
 * Rounded-rectangle outlines for clipping, selected by kind: 1 is a promo card (22 dp corners,
 * with the density of its dialog factory) and 2 an image of the ad carousel (12 dp corners).
 */
public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final Object owner;
    public final int kind;

    public RoundedOutlineProvider(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.kind) {
            case 1:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 22 * ((WelcomeView) this.owner).density);
                return;
            default: {
                CarouselView carousel = (CarouselView) this.owner;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 12 * carousel.density);
                return;
            }
        }
    }
}
