package app.stream;

import coil.request.ImageRequest;
import coil.request.SuccessResult;
import kotlin.jvm.functions.Function2;

/**
 * Coil listener that hands a loaded image to its callback (request, result). Kind 0 is the
 * league logo loaded from a URL, kind 1 the one loaded from a local resource; both pass the
 * result on the same way.
 */
public final class ForwardingListener implements ImageRequest.Listener {
    public final Function2 callback;
    public final int kind;

    public ForwardingListener(Function2 callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        switch (this.kind) {
            case 0:
            case 1:
            default:
                this.callback.invoke(request, result);
                return;
        }
    }
}
