package web;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Locale;

import app.stream.DomainRouter;
import app.stream.StreamEndpoint;

/**
 * Address rules of the app's own web pages: which navigations stay in the page, how a page path
 * becomes a full address, and which resource requests are refused.
 */
public final class LectorState {
    private LectorState() {
    }

    /** True for https addresses on the server in use or on one of the fixed servers. */
    public static boolean isOwnUrl(Uri url) {
        String host = url.getHost();
        if (!"https".equalsIgnoreCase(url.getScheme()) || host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        String active = DomainRouter.activeHost;
        if (active != null && host.equals(String.valueOf(Uri.parse(active).getHost()).toLowerCase(Locale.ROOT))) {
            return true;
        }
        for (StreamEndpoint entry : DomainRouter.FIJOS) {
            if (host.equals(entry.host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cleartext (http) resources are refused with an empty 403 answer; everything else loads
     * normally (null).
     */
    public static WebResourceResponse interceptRequest(WebResourceRequest request) {
        if ("http".equalsIgnoreCase(request.getUrl().getScheme())) {
            return new WebResourceResponse("text/plain", "utf-8", 403, "Forbidden", null, new ByteArrayInputStream(new byte[0]));
        }
        return null;
    }

    /**
     * A page address from a deep link: a path ("/x") is taken on the server in use; the result must
     * be an own https address, otherwise null.
     */
    public static String resolveUrl(String address) {
        String url = address;
        String active = DomainRouter.activeHost;
        if (address.startsWith("/") && active != null) {
            url = kotlin.text.StringsKt.trimEnd(active, new char[]{'/'}) + address;
        }
        return isOwnUrl(Uri.parse(url)) ? url : null;
    }
}
