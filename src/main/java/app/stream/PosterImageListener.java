package app.stream;

import android.widget.ImageView;

import java.util.List;

/**
 * Image request listener. Each callback is gated by its own Boolean supplier, read when the
 * callback fires rather than at construction.
 */
public final class PosterImageListener implements r4.j_2 {
    public final v7.g_2 enabled;
    public final ImageView imageView;
    public final ImageView backdropView;
    public final List items;
    public final ToggleFlagAction placeholder;
    public final ToggleFlagAction errorPlaceholder;
    public final v7.g_2 showImages;
    public final ImageView posterView;
    public final String posterUrl;
    public final ToggleFlagAction onLoaded;
    public final StreamOption loadOptions;

    public PosterImageListener(v7.g_2 enabled, ImageView imageView, ImageView backdropView, List items, ToggleFlagAction placeholder, ToggleFlagAction errorPlaceholder, v7.g_2 showImages, ImageView posterView, String posterUrl, ToggleFlagAction onLoaded, StreamOption loadOptions) {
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
    public final void v(r4.k_2 request, r4.q_2 result) {
        // A poster load is started only if showImages still yields true at this point.
        if (((Boolean) this.showImages.b()).booleanValue()) {
            h4.j_2 imageLoader = h4.a_2.a(this.posterView.getContext());
            r4.i_2 builder = new r4.i_2(this.posterView.getContext());
            builder.c = this.posterUrl;
            builder.e(this.posterView);
            builder.c(0);
            // A transformation list is set only for round options; otherwise the builder's own
            // settings apply.
            if (this.loadOptions.round) {
                builder.f = m8.l_2.d0(b7.i_2.j0(new u4.b_2[]{new u4.a_2()}));
            }
            imageLoader.b(builder.a());
            // Runs right after the request is handed to the loader.
            this.onLoaded.b();
        }
    }

    @Override
    public final void l(r4.f_2 value) {
        // Skipped entirely when enabled yields false at callback time.
        if (((Boolean) this.enabled.b()).booleanValue()) {
            h5.f_2.j(this.imageView, this.backdropView, b7.j_2.J0(this.items, 1), this.enabled, this.placeholder, this.errorPlaceholder);
        }
    }
}
