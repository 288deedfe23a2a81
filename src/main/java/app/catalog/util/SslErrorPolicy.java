package app.catalog.util;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import java.util.List;

import com.dorvaro.mirror.PlayerActivity;

import app.stream.RemoteApi;
import app.stream.SkyConfig;

/**
 * TLS errors met by the scraping WebView. Pages of hosts the remote config lists as having broken
 * certificates ("certRotos") go on; every other error cancels the load. Only the first three
 * errors of a scrape are logged.
 */
public final class SslErrorPolicy {

    private SslErrorPolicy() {
    }

    public static void handle(PlayerActivity activity, SslErrorHandler handler, SslError error, int attempt) {
        String url = error.getUrl();
        String host = "";
        try {
            host = android.net.Uri.parse(url).getHost();
        } catch (Exception ignored) {
        }
        if (host == null) {
            host = "";
        }
        boolean broken = false;
        SkyConfig config = RemoteApi.config;
        if (config != null) {
            for (String known : (List<String>) config.certRotos) {
                if (host.equals(known) || host.endsWith("." + known)) {
                    broken = true;
                    break;
                }
            }
        }
        if (attempt < 3) {
            activity.logDebug("WEBVIEW-SCRAPE error TLS " + error.getPrimaryError() + " en " + host + (broken ? " (se sigue)" : " (se corta)"));
        }
        if (broken) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }
}
