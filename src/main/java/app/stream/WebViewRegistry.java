/*
 * A process-wide map from each WebView to a pair of a String and a WebRequestInterceptor, filled
 * by register. The first call to register also installs one service worker client. The flag is set
 * inside the lock before that attempt, so it is tried only once and a failure is ignored.
 */
package app.stream;

import android.webkit.ServiceWorkerController;
import android.webkit.WebView;

import java.util.concurrent.ConcurrentHashMap;

public final class WebViewRegistry {

    public static volatile boolean serviceWorkerSet;

    public static final WebViewRegistry INSTANCE = new WebViewRegistry();

    public static final ConcurrentHashMap clients = new ConcurrentHashMap<>();

    public final void register(WebView webView, String str, WebRequestInterceptor h) {
        synchronized (this) {
            if (!serviceWorkerSet) {
                serviceWorkerSet = true;
                try {
                    ServiceWorkerController.getInstance().setServiceWorkerClient(new RefererRoutingWorkerClient());
                } catch (Exception e) {
                    // best effort
                }
            }
        }
        // The put happens outside the lock. Registering the same WebView again replaces its pair.
        clients.put(webView, new kotlin.Pair(str, h));
    }
}
