/*
 * Handles the results of image requests for a CineFichaActivity. Success always copies fallbackUrl
 * into fallbackView. Failure builds a fallback request on the activity's foto view. In the
 * non-zero mode, a failed background request leads to a background attempt with a mode-0 listener,
 * so a further failure ends in the poster. All loads go through Coil and run asynchronously.
 */
package app.stream;

import android.widget.ImageView;

import com.dorvaro.mirror.CineFichaActivity;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import kotlin.jvm.internal.Intrinsics;

/**
 * Image-request listener. In mode 0 it loads the poster; in any other mode it loads the background
 * and chains a mode-0 listener. The callback onSuccess ignores the mode.
 */
public final class PosterLoader implements ImageRequest.Listener {

    public final int mode;

    public final CineFichaActivity activity;

    public final String movieId;

    public final ImageView posterView;

    /**
     * The URL that onSuccess loads, through cargarImagen, into fallbackView.
     */
    public final String fallbackUrl;

    public final ImageView fallbackView;

    public PosterLoader(CineFichaActivity cineFichaActivity, String str, ImageView imageView, String str2, ImageView imageView2, int i10) {
        this.mode = i10;
        this.activity = cineFichaActivity;
        this.movieId = str;
        this.posterView = imageView;
        this.fallbackUrl = str2;
        this.fallbackView = imageView2;
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        ImageView imageView;
        // Both branches pick fallbackView, so the result does not depend on mode.
        switch (this.mode) {
            case 0:
                imageView = this.fallbackView;
                break;
            default:
                imageView = this.fallbackView;
                break;
        }
        CineFichaActivity.cargarImagen(imageView, this.fallbackUrl);
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        switch (this.mode) {
            case 0:
                int i10 = CineFichaActivity.CERO;
                CineFichaActivity cineFichaActivity = this.activity;
                String strResolveBaseUrl = DomainRouter.resolveBaseUrl(cineFichaActivity);
                String movieId = this.movieId;
                String strPosterUrl = CatalogRepository.posterUrl(strResolveBaseUrl, movieId);
                ImageView imageView = cineFichaActivity.foto;
                // foto must be set before a failure arrives. Otherwise Kotlin's
                // uninitialized-property exception is thrown, and the following throw null is
                // never reached.
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("foto");
                    throw null;
                }
                ImageLoader loaderA = Coil.imageLoader(imageView.getContext());
                ImageRequest.Builder imageRequestBuilderA = new ImageRequest.Builder(imageView.getContext());
                // The poster URL goes to foto with a ResultCallback listener. The same URL then goes to
                // posterView through cargarImagen.
                imageRequestBuilderA.data(strPosterUrl);
                imageRequestBuilderA.target(imageView);
                imageRequestBuilderA.listener(new ResultCallback(16, cineFichaActivity));
                // enqueue only schedules the request. Its outcome reaches ResultCallback later,
                // after the posterView load below has already started.
                loaderA.enqueue(imageRequestBuilderA.build());
                // The URL is built again from a new resolveBaseUrl call, which gives the same
                // address as above while the base URL is unchanged.
                String strPosterUrl2 = CatalogRepository.posterUrl(DomainRouter.resolveBaseUrl(cineFichaActivity), movieId);
                imageView = this.posterView;
                CineFichaActivity.cargarImagen(imageView, strPosterUrl2);
                break;
            default:
                int i11 = CineFichaActivity.CERO;
                CineFichaActivity cineFichaActivity2 = this.activity;
                // For example, a movie id of 42 gives the base URL followed by
                // "/vod/fondo/42.jpg".
                String str = DomainRouter.resolveBaseUrl(cineFichaActivity2) + "/vod/fondo/" + this.movieId + ".jpg";
                ImageView imageView2 = cineFichaActivity2.foto;
                if (imageView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("foto");
                    throw null;
                }
                ImageLoader loaderA2 = Coil.imageLoader(imageView2.getContext());
                ImageRequest.Builder imageRequestBuilderA2 = new ImageRequest.Builder(imageView2.getContext());
                imageRequestBuilderA2.data(str);
                imageRequestBuilderA2.target(imageView2);
                // The background fades in rather than replacing the previous image at once.
                imageRequestBuilderA2.crossfade(true);
                // The chained listener has fallbackUrl set to this background URL and both views
                // set to posterView. So its onSuccess reloads the background into posterView.
                imageRequestBuilderA2.listener(new PosterLoader(cineFichaActivity2, this.movieId, this.posterView, str, this.posterView, 0));
                // If this background request fails too, the chained listener's onError takes mode
                // 0 and falls back to the poster URL.
                loaderA2.enqueue(imageRequestBuilderA2.build());
                break;
        }
    }
}
