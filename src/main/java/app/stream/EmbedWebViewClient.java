/*
 * Watches the player's WebView. Main-frame network and HTTP failures are written as short text
 * into activity.loadedUrl. Every request passes through shouldInterceptRequest. That method first
 * bumps activity.resetCount when the URL looks like media. Then, if blockMedia is set, it hands
 * GET requests that match a configured embed pattern to PlayerActivity.interceptEmbed and returns
 * its response. Returning null lets the WebView fetch the resource itself.
 */
package app.stream;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.collections.CollectionsKt;
import com.dorvaro.mirror.PlayerActivity;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import app.mirror.tasks.StringUtils;
import app.mirror.tasks.StringExt;
import app.util.ArrayUtils;

// Cliente web del reproductor: anota errores de la página, cuenta pedidos de medios e intercepta los embeds
public final class EmbedWebViewClient extends WebViewClient {
    public final PlayerActivity activity;
    public final boolean blockMedia;

    @Override
    public final void onReceivedError(@org.jetbrains.annotations.NotNull WebView view, @org.jetbrains.annotations.NotNull WebResourceRequest request, @org.jetbrains.annotations.NotNull WebResourceError error) {
        // Only the main frame is recorded, so failing subresources such as images or scripts never
        // overwrite loadedUrl.
        if (request.isForMainFrame()) {
            activity.loadedUrl = "red " + error.getErrorCode() + " " + error.getDescription();
        }
    }

    @Override
    public final void onReceivedHttpError(
            @org.jetbrains.annotations.NotNull android.webkit.WebView view,
            @org.jetbrains.annotations.NotNull android.webkit.WebResourceRequest request,
            @org.jetbrains.annotations.NotNull android.webkit.WebResourceResponse response
    ) {
        if (request.isForMainFrame()) {
            activity.loadedUrl = DelayFormatter.join("HTTP ", response.getStatusCode());
        }
    }

    @androidx.annotation.Nullable
    @Override
    public final android.webkit.WebResourceResponse shouldInterceptRequest(@org.jetbrains.annotations.NotNull android.webkit.WebView view, @org.jetbrains.annotations.NotNull android.webkit.WebResourceRequest request) {
        String url = request.getUrl().toString();
        String lower = url.toLowerCase(Locale.ROOT);
        // The query and fragment are cut off before the extension test, so "app.js?v=2#x" is
        // treated as static.
        String urlBare = StringUtils.substringBefore(StringUtils.substringBefore(lower, '?'), '#');
        List staticExtensions = ArrayUtils.asList(new String[]{".js", ".mjs", ".css", ".html", ".htm", ".php", ".json", ".png", ".jpg", ".jpeg", ".gif", ".webp", ".svg", ".ico", ".woff", ".woff2", ".ttf", ".map"});

        // Los recursos estáticos de la página no cuentan como pedidos de medios
        boolean isStatic = false;
        // The URL is already lower-cased, so case-sensitive suffix matching still catches ".JS".
        Iterator extensions = staticExtensions.iterator();
        while (extensions.hasNext()) {
            if (StringExt.endsWith(urlBare, (String) extensions.next(), false)) {
                isStatic = true;
                break;
            }
        }

        if (!isStatic) {
            // Media suffixes are checked only on the part before '?'. A known segment suffix, or a
            // "/segment" or "/chunk" path, counts at once through the else branch.
            String path = StringUtils.substringBefore(lower, '?');
            if (!StringExt.endsWith(path, ".ts", false) && !StringExt.endsWith(path, ".m4s", false) && !StringExt.endsWith(path, ".aac", false)
                    && !StringExt.endsWith(path, ".mp4", false) && !StringExt.endsWith(path, ".cmfv", false) && !StringExt.endsWith(path, ".cmfa", false)
                    && !StringUtils.contains(lower, "/segment", false) && !StringUtils.contains(lower, "/chunk", false)) {
                // Otherwise the request counts only if it contains a hint. The hints are the
                // remote videoHints when that list is non-empty, and activity.pendingKey
                // otherwise.
                SkyConfig config = RemoteApi.config;
                Object hintPool;
                if (config != null) {
                    hintPool = config.videoHints;
                    if (((Collection) hintPool).isEmpty()) {
                        hintPool = null;
                    }
                    if (hintPool == null) {
                        hintPool = this.activity.pendingKey;
                    }
                } else {
                    hintPool = this.activity.pendingKey;
                }

                // A null or empty hint pool counts nothing.
                if (hintPool != null && !((Collection) hintPool).isEmpty()) {
                    Iterator hints = ((Iterable) hintPool).iterator();
                    while (hints.hasNext()) {
                        if (StringUtils.contains(lower, (String) hints.next(), false)) {
                            this.activity.resetCount.incrementAndGet();
                            // The loop stops at the first hit, so one request adds one at most.
                            break;
                        }
                    }
                }
            } else {
                this.activity.resetCount.incrementAndGet();
            }
        }

        // The embed patterns come from the remote sinXrw list when it is non-empty, and from a
        // single built-in pattern otherwise.
        SkyConfig embedConfig = RemoteApi.config;
        Object embedHosts;
        if (embedConfig != null) {
            embedHosts = embedConfig.sinXrw;
            if (((Collection) embedHosts).isEmpty()) {
                embedHosts = null;
            }
            if (embedHosts == null) {
                embedHosts = CollectionsKt.listOf("lockpop.net/embed");
            }
        } else {
            embedHosts = CollectionsKt.listOf("lockpop.net/embed");
        }

        // Interception happens only for GET requests, and only when blockMedia was set in the
        // constructor.
        if (this.blockMedia && StringExt.equalsText(request.getMethod(), "GET") && !((Collection) embedHosts).isEmpty()) {
            Iterator hosts = ((Iterable) embedHosts).iterator();
            while (hosts.hasNext()) {
                if (StringUtils.contains(lower, (String) hosts.next(), false)) {
                    WebResourceResponse response = PlayerActivity.interceptEmbed(this.activity, request);
                    if (response != null) {
                        return response;
                    }
                    // A null response from interceptEmbed stops the search. The method then falls
                    // through to null, so the WebView loads the request normally.
                    break;
                }
            }
        }

        return null;
    }

    public EmbedWebViewClient(@org.jetbrains.annotations.NotNull PlayerActivity activity, boolean blockMedia) {
        super();
        this.activity = activity;
        this.blockMedia = blockMedia;
    }


}
