/*
 * ServiceWorkerClient with no state of its own, reading WebViewRegistry.clients on every request.
 * Each value is a Pair whose first element is a host and whose second is a WebRequestInterceptor.
 * The values are copied into a list, one Pair is chosen, and the request goes to its interceptor;
 * in all other cases null is returned and the WebView handles the request itself.
 */
package app.stream;

import android.net.Uri;
import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Pasa cada petición del service worker al interceptor de la WebView cuyo host coincide con el
// Referer; sin Referer, solo si hay una única WebView registrada.
public final class RefererRoutingWorkerClient extends ServiceWorkerClient {
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        request.getClass();
        Collection clients = WebViewRegistry.clients.values();
        clients.getClass();
        List candidates = kotlin.collections.CollectionsKt.toList(clients);
        // With no registered WebViews, no interception happens.
        if (candidates.isEmpty()) return null;
        Map<String, String> requestHeaders = request.getRequestHeaders();
        kotlin.Pair pair = null;
        Iterator<Map.Entry<String, String>> iterator = requestHeaders.entrySet().iterator();
        Map.Entry<String, String> refererEntry = null;
        while (true) {
            if (!iterator.hasNext()) break;
            Map.Entry<String, String> next = iterator.next();
            // The match is a case-sensitive prefix test, so a header named Referer matches but one
            // named referer does not; the first matching header wins.
            if (kotlin.text.StringsKt.startsWith(next.getKey(), "Referer", false)) { refererEntry = next; break; }
        }
        String referer = refererEntry != null ? refererEntry.getValue() : null;
        if (referer == null) {
            // Without a Referer the choice is unambiguous only for a single entry; with two
            // registered WebViews the result is null.
            pair = (kotlin.Pair) (candidates.size() == 1 ? candidates.get(0) : null);
        } else {
            String host = Uri.parse(referer).getHost();
            // A Referer that parses with no host leaves pair null.
            if (host != null) {
                Iterator iterator2 = candidates.iterator();
                Object found = null;
                while (true) {
                    if (!iterator2.hasNext()) break;
                    Object next = iterator2.next();
                    kotlin.Pair matchedHost = (kotlin.Pair) next;
                    // Matches the exact host or any subdomain: cdn.example.com matches example.com
                    // through the .example.com suffix, but notexample.com does not; the first
                    // match in list order wins.
                    if (!host.equals(matchedHost.getFirst()) && !kotlin.text.StringsKt.endsWith(host, "." + matchedHost.getFirst(), false)) continue;
                    found = next;
                    break;
                }
                pair = (kotlin.Pair) found;
            }
        }
        if (pair != null) {
            // Any exception from the interceptor is turned into null rather than reaching the
            // WebView.
            try {
                WebRequestInterceptor webRequestInterceptor = (WebRequestInterceptor) pair.getSecond();
                if (webRequestInterceptor != null) return webRequestInterceptor.interceptRequest(request);
                return null;
            } catch (Exception unused) { return null; }
        }
        return null;
    }
}
