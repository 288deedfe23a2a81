package callbacks;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

import app.stream.AdManager;
import app.stream.CarouselView;
import app.stream.ChannelListAdapter;
import app.stream.ChannelViewHolder;

/**
 * Image-load listeners, selected by kind: 18 remembers an arcade image that loaded and binds the
 * carousel again so it is shown; 19 widens the padding of a channel logo once a play logo is
 * shown; 20 advances the ad carousel to the slide just loaded behind the visible one, if that
 * slot is still shown and no swipe is running.
 */
public final class CronetEngineAdapter implements ImageRequest.Listener {
    public final Object target;
    public final int kind;
    public final Object arg;

    public CronetEngineAdapter(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void onStart(ImageRequest request) {
    }

    @Override
    public final void onCancel(ImageRequest request) {
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        switch (this.kind) {
            case 18:
                // The image is cached now, so the rebind can add it as an extra slide.
                AdManager.lastJson = (String) this.target;
                ((Runnable) this.arg).run();
                return;
            case 20: {
                CarouselView carousel = (CarouselView) this.target;
                if (carousel.slot == this.arg && carousel.slideAnimator == null) {
                    carousel.animateSlide(1, 0.0F, true);
                }
                return;
            }
            default:
                ((ChannelListAdapter) this.target).applyIconPadding((ChannelViewHolder) this.arg, true);
                return;
        }
    }
}
