package l;

import android.view.View;
import android.widget.ImageView;

import coil.request.ErrorResult;
import coil.request.ImageRequest;

import kotlin.jvm.functions.Function0;

/**
 * Image listeners of the featured box, selected by kind. Kind 5 is its league logo: when it cannot
 * be loaded, and the box still shows the same match (current returns true), the logo and its
 * blurred copy are hidden and fallback chooses what to show instead (crests or name).
 */
public final class u_2 implements ImageRequest.Listener {
    public final Function0 current;
    public final ImageView logo;
    public final ImageView fillerLogo;
    public final Function0 fallback;
    public final Function0 stillCurrent;
    public final View container;
    public final int kind;

    public u_2(Function0 current, ImageView logo, ImageView fillerLogo, Function0 fallback, Function0 stillCurrent, View container, int kind) {
        this.current = current;
        this.logo = logo;
        this.fillerLogo = fillerLogo;
        this.fallback = fallback;
        this.stillCurrent = stillCurrent;
        this.container = container;
        this.kind = kind;
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        switch (this.kind) {
            case 5:
            default:
                if (!((Boolean) this.stillCurrent.invoke()).booleanValue()) {
                    return;
                }
                this.logo.setVisibility(View.GONE);
                this.fillerLogo.setVisibility(View.GONE);
                this.fallback.invoke();
                return;
        }
    }
}
