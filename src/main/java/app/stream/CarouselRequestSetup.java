package app.stream;

import android.widget.ImageView;

import callbacks.CronetEngineAdapter;
import coil.request.ImageRequest;
import kotlin.jvm.functions.Function1;

/**
 * Prepares the image request of the carousel's next slide, loaded into the image behind the
 * visible one, selected by kind. Kind 1 lets the carousel advance to that slide once it has
 * loaded.
 */
public final class CarouselRequestSetup implements Function1 {
    public final CarouselView carousel;
    public final Item slot;
    public final ImageView imageView;
    public final int kind;

    public CarouselRequestSetup(CarouselView carousel, Item slot, ImageView imageView, int kind) {
        this.carousel = carousel;
        this.slot = slot;
        this.imageView = imageView;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object builder) {
        ((ImageRequest.Builder) builder).listener(new CronetEngineAdapter(this.carousel, 20, this.slot));
        return kotlin.Unit.INSTANCE;
    }
}
