/*
 * Exposes five edge values of a CarouselLayoutManager through overrides that each switch on mode.
 * Mode 0 gives one set of values and any other mode gives another, so one class covers both axes.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselEdgeBounds extends m1.d_2 {
    public final CarouselLayoutManager layoutManager;
    // Selects which axis the bounds below are measured on.
    public final int mode;

    public CarouselEdgeBounds(CarouselLayoutManager layoutManager, int mode) {
        // The superclass receives 0 for mode 1 and 1 for any other mode, plus a fixed 2.
        super(mode == 1 ? 0 : 1, 2);
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int e() {
        switch (this.mode) {
            case 0:
                return this.layoutManager.o;
            default:
                return this.layoutManager.o - this.layoutManager.D();
        }
    }

    @Override
    public final int f() {
        switch (this.mode) {
            case 0:
                return this.layoutManager.E();
            default:
                return 0;
        }
    }

    @Override
    public final int g() {
        switch (this.mode) {
            case 0:
                // Mode 0 subtracts F() from n, while other modes return n whole.
                return this.layoutManager.n - this.layoutManager.F();
            default:
                return this.layoutManager.n;
        }
    }

    @Override
    public final int h() {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager carouselLayoutManager = this.layoutManager;
                // Outside mode 0 this is n only when D0() holds and 0 otherwise; mode 0 always
                // yields 0.
                if (carouselLayoutManager.D0()) {
                    return carouselLayoutManager.n;
                }
                return 0;
        }
    }

    @Override
    public final int i() {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                return this.layoutManager.G();
        }
    }
}
