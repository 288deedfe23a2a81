package app.stream;

import android.widget.ImageView;

import com.dorvaro.mirror.CineFichaActivity;

/**
 * Image-request listener. In mode 0 it loads the poster; in any other mode it loads the background
 * and chains a mode-0 listener. The callback v ignores the mode.
 */
public final class PosterLoader implements r4.j_2 {

    public final int mode;

    public final CineFichaActivity activity;

    public final String movieId;

    public final ImageView posterView;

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

    @Override // r4.j_2
    public final void v(r4.k_2 request, r4.q_2 result) {
        ImageView imageView;
        // Both branches pick fallbackView, so the mode has no effect here.
        switch (this.mode) {
            case 0:
                imageView = this.fallbackView;
                break;
            default:
                imageView = this.fallbackView;
                break;
        }
        // Whatever failed, fallbackUrl is loaded into fallbackView.
        CineFichaActivity.cargarImagen(imageView, this.fallbackUrl);
    }

    @Override // r4.j_2
    public final void l(r4.f_2 request) {
        switch (this.mode) {
            case 0:
                CatalogRepository catalogRepository = CatalogRepository.INSTANCE;
                int i10 = CineFichaActivity.CERO;
                CineFichaActivity cineFichaActivity = this.activity;
                String strResolveBaseUrl = DomainRouter.resolveBaseUrl(cineFichaActivity);
                String movieId = this.movieId;
                String strPosterUrl = CatalogRepository.posterUrl(strResolveBaseUrl, movieId);
                ImageView imageView = cineFichaActivity.foto;
                // With no foto view the method stops here and no image is requested.
                if (imageView == null) {
                    n7.g_2.d("foto");
                    throw null;
                }
                h4.j_2 loaderA = h4.a_2.a(imageView.getContext());
                r4.i_2 imageRequestBuilderA = new r4.i_2(imageView.getContext());
                // The poster URL goes to foto with a u3.b_2 listener. The same URL then goes to
                // posterView through cargarImagen.
                imageRequestBuilderA.c = strPosterUrl;
                imageRequestBuilderA.e(imageView);
                imageRequestBuilderA.e_2 = new u3.b_2(16, cineFichaActivity);
                loaderA.b(imageRequestBuilderA.a());
                String strPosterUrl2 = CatalogRepository.posterUrl(DomainRouter.resolveBaseUrl(cineFichaActivity), movieId);
                imageView = this.posterView;
                CineFichaActivity.cargarImagen(imageView, strPosterUrl2);
                break;
            default:
                int i11 = CineFichaActivity.CERO;
                DomainRouter domainRouter = DomainRouter.instance;
                CineFichaActivity cineFichaActivity2 = this.activity;
                // Background path is the base URL + "/vod/fondo/" + movieId + ".jpg". For id 42
                // that is base + "/vod/fondo/42.jpg".
                String str = DomainRouter.resolveBaseUrl(cineFichaActivity2) + "/vod/fondo/" + this.movieId + ".jpg";
                ImageView imageView2 = cineFichaActivity2.foto;
                if (imageView2 == null) {
                    n7.g_2.d("foto");
                    throw null;
                }
                h4.j_2 loaderA2 = h4.a_2.a(imageView2.getContext());
                r4.i_2 imageRequestBuilderA2 = new r4.i_2(imageView2.getContext());
                imageRequestBuilderA2.c = str;
                imageRequestBuilderA2.e(imageView2);
                imageRequestBuilderA2.b();
                // The chained listener has fallbackUrl set to this background URL and both views
                // set to posterView. So its v reloads the background into posterView.
                imageRequestBuilderA2.e_2 = new PosterLoader(cineFichaActivity2, this.movieId, this.posterView, str, this.posterView, 0);
                loaderA2.b(imageRequestBuilderA2.a());
                break;
        }
    }
}
