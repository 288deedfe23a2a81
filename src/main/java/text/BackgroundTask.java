package text;

import app.stream.CarouselView;
import app.stream.Item;

/**
 * Deferred carousel work, selected by kind. Kind 10 binds the slot again, for example once an
 * extra image has loaded.
 */
public final class BackgroundTask implements Runnable {
    public final CarouselView carousel;
    public final int kind;
    public final Item slot;

    public BackgroundTask(CarouselView carousel, int kind, Item slot) {
        this.carousel = carousel;
        this.kind = kind;
        this.slot = slot;
    }

    @Override
    public final void run() {
        // Only the slot still shown is bound again.
        if (this.carousel.slot == this.slot) {
            this.carousel.bindSlide(this.slot);
        }
    }
}
