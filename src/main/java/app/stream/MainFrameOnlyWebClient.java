package app.stream;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Mantiene el marco principal en la página cargada: las navegaciones del marco principal (un toque
 * en el logo o en un enlace del reproductor) se cancelan; los marcos internos cargan con normalidad.
 */
public final class MainFrameOnlyWebClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return request.isForMainFrame();
    }
}
