/*
 * Adapts the WebRequestInterceptor interface by handing each request, together with the stored
 * WebView, to the EspiaWebClient's shouldInterceptRequest.
 */
package app.stream;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public final class WebViewInterceptor2 implements WebRequestInterceptor {
    public final EspiaWebClient handler;
    public final WebView webView;

    public WebViewInterceptor2(EspiaWebClient handler, WebView webView) {
        this.handler = handler;
        this.webView = webView;
    }

    @Override
    public final WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Whatever the client returns, including null, is passed back unchanged.
        return this.handler.shouldInterceptRequest(webView, request);
    }
}
