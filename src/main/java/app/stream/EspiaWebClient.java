package app.stream;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.CancellableContinuation;

/**
 * Client of the hidden "espía" WebView of WebLoadCoroutine. It logs the page's requests, cuts ad
 * subresources when ads are on (cutCount counts them), and hands every new stream-looking request
 * to a ListFetchTask thread, which probes the list and finishes the capture with it. finished, the
 * counters and holder are the Ref cells shared with WebLoadCoroutine and its timeout task.
 */
public final class EspiaWebClient extends WebViewClient {
    public final boolean logEnabled;
    public final Ref.BooleanRef finished;
    public final boolean adsEnabled;
    public final Ref.IntRef cutCount;
    public final Ref.BooleanRef pageFinished;
    public final HashSet seen;
    public final String pageUrl;
    public final long startTime;
    public final int uid;
    public final long rxBytes;
    public final Function1 callback;
    public final Handler handler;
    public final long delayMs;
    public final Runnable timeoutTask;
    public final CancellableContinuation continuation;
    public final Ref.ObjectRef holder;
    public final Context context;
    public final Ref.IntRef listCount;

    public EspiaWebClient(boolean logEnabled, Ref.BooleanRef finished, boolean adsEnabled, Ref.IntRef cutCount,
            Ref.BooleanRef pageFinished, HashSet seen, String pageUrl, long startTime, int uid, long rxBytes,
            Function1 callback, Handler handler, long delayMs, Runnable timeoutTask,
            CancellableContinuation continuation, Ref.ObjectRef holder, Context context, Ref.IntRef listCount) {
        this.logEnabled = logEnabled;
        this.finished = finished;
        this.adsEnabled = adsEnabled;
        this.cutCount = cutCount;
        this.pageFinished = pageFinished;
        this.seen = seen;
        this.pageUrl = pageUrl;
        this.startTime = startTime;
        this.uid = uid;
        this.rxBytes = rxBytes;
        this.callback = callback;
        this.handler = handler;
        this.delayMs = delayMs;
        this.timeoutTask = timeoutTask;
        this.continuation = continuation;
        this.holder = holder;
        this.context = context;
        this.listCount = listCount;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (this.finished.element) {
            return;
        }
        this.pageFinished.element = true;
        WebLoadCoroutine.logCapture(this.logEnabled, this.startTime, this.uid, this.rxBytes, this.callback,
                "terminada " + kotlin.text.StringsKt.take(url, 80));
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (this.finished.element) {
            return null;
        }
        String url = request.getUrl().toString();
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        WebLoadCoroutine.logCapture(this.logEnabled, this.startTime, this.uid, this.rxBytes, this.callback,
                "pide " + kotlin.text.StringsKt.take(url, 140));
        // Ad subresources get an empty body; stream-looking URLs are never cut.
        if (this.adsEnabled && !request.isForMainFrame() && !StreamSniffConfig.matchesStreamUrl(lowerUrl)
                && RecipeResolver.isAdHost(lowerUrl)) {
            this.cutCount.element++;
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        // As the player's own scrape does (ScrapeWebViewClient): a slow frame (config "marcosLentos")
        // stretches the capture's wait to its limit, and a frame of a host without video (config
        // "sinVideo") ends the capture.
        if (!request.isForMainFrame()) {
            Number slow = RecipeResolver.findDelayMs(lowerUrl);
            if (slow != null) {
                this.handler.post(new FrameWatchdog(this.finished, slow.longValue(), this.delayMs, this.handler,
                        (DelayedLoadTask) this.timeoutTask, this.startTime, this.logEnabled, this.uid, this.rxBytes, this.callback));
            }
            String noVideo = RecipeResolver.matchEmbedHost(lowerUrl);
            if (noVideo != null) {
                this.handler.post(new NoVideoFrameTask(noVideo, this.logEnabled, this.startTime, this.uid, this.rxBytes, this.callback,
                        this.finished, this.adsEnabled, this.cutCount, this.continuation, this.handler, this.holder));
            }
        }
        // Each stream URL is probed once; the referer falls back to the page itself.
        if (!request.isForMainFrame() && StreamSniffConfig.matchesStreamUrl(lowerUrl) && this.seen.add(url)) {
            String referer = (String) request.getRequestHeaders().get("Referer");
            if (referer == null) {
                referer = this.pageUrl;
            }
            this.listCount.element++;
            new Thread(new ListFetchTask(url, referer, this.finished, this.pageUrl, this.handler, this.logEnabled,
                    this.startTime, this.uid, this.rxBytes, this.callback, this.adsEnabled, this.cutCount,
                    this.continuation, this.holder)).start();
        }
        return null;
    }
}
