/*
 * Reacts to the outcome of an image request by loading the poster or retrying the logo. On
 * success, if showImages still returns true, it enqueues posterUrl into posterView without
 * crossfade, circle-cropped when loadOptions.round is set, then runs onLoaded. On error, if
 * enabled still returns true, it calls HighlightUtils.loadLogo again with the same views,
 * callbacks and placeholders, but with the items list minus its first entry.
 */
package app.stream;

import android.widget.ImageView;

import java.util.List;

import app.highlight.HighlightUtils;
import app.mirror.tasks.DispatchTask;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import coil.transform.CircleCropTransformation;
import kotlin.collections.CollectionsKt;

public final class PosterImageListener implements ImageRequest.Listener {
    public final DispatchTask enabled;
    public final ImageView imageView;
    public final ImageView backdropView;
    public final List items;
    public final ToggleFlagAction placeholder;
    public final ToggleFlagAction errorPlaceholder;
    public final DispatchTask showImages;
    public final ImageView posterView;
    public final String posterUrl;
    public final ToggleFlagAction onLoaded;
    public final StreamOption loadOptions;

    public PosterImageListener(DispatchTask enabled, ImageView imageView, ImageView backdropView, List items, ToggleFlagAction placeholder, ToggleFlagAction errorPlaceholder, DispatchTask showImages, ImageView posterView, String posterUrl, ToggleFlagAction onLoaded, StreamOption loadOptions) {
        this.enabled = enabled;
        this.imageView = imageView;
        this.backdropView = backdropView;
        this.items = items;
        this.placeholder = placeholder;
        this.errorPlaceholder = errorPlaceholder;
        this.showImages = showImages;
        this.posterView = posterView;
        this.posterUrl = posterUrl;
        this.onLoaded = onLoaded;
        this.loadOptions = loadOptions;
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        // showImages is checked when the result arrives, so a change during loading skips the
        // poster request and onLoaded.
        if (((Boolean) this.showImages.invoke()).booleanValue()) {
            ImageLoader imageLoader = Coil.imageLoader(this.posterView.getContext());
            ImageRequest.Builder builder = new ImageRequest.Builder(this.posterView.getContext());
            builder.data(this.posterUrl);
            builder.target(this.posterView);
            builder.crossfade(0);
            if (this.loadOptions.round) {
                builder.transformations(CollectionsKt.listOf(new CircleCropTransformation()));
            }
            imageLoader.enqueue(builder.build());
            // onLoaded runs right after the request is queued, not when the poster has finished
            // loading.
            this.onLoaded.invoke();
        }
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult value) {
        if (((Boolean) this.enabled.invoke()).booleanValue()) {
            // drop(1) on an empty or one-item list gives an empty list.
            HighlightUtils.loadLogo(this.imageView, this.backdropView, CollectionsKt.drop(this.items, 1), this.enabled, this.placeholder, this.errorPlaceholder);
        }
    }
}
