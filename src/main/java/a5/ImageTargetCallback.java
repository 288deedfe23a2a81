package a5;

import android.view.View;
import android.widget.ImageView;

import coil.request.ErrorResult;
import coil.request.ImageRequest;

/**
 * Poster-load listeners chosen by kind. Kind 22 is a poster of a shelf row: when it cannot be
 * loaded, the poster view is left blank (invisible, keeping the card's place in the row).
 */
public final class ImageTargetCallback implements ImageRequest.Listener {
    public final Object shelf;
    public final Object entry;
    public final ImageView view;
    public final int kind;

    public ImageTargetCallback(Object shelf, Object entry, ImageView view, int kind) {
        this.shelf = shelf;
        this.entry = entry;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        switch (this.kind) {
            default:
                this.view.setVisibility(View.INVISIBLE);
                return;
        }
    }
}
