/*
 * Embeds a YouTube IFrame player in a WebView that fills the given container. loadVideo first
 * tears down any earlier WebView, then builds a new one with JavaScript, DOM storage and playback
 * without a user gesture. It exposes this object to page script under the name "Incrustado" and
 * loads an inline page whose player reports state changes and errors through that name. Each load
 * posts timeoutTask on the main-thread handler. destroy clears every pending message on that
 * handler and releases the WebView.
 */
package app.media.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Objects;

import app.tasks.PlayerWebView;

import app.stream.AppSettings;
import app.stream.MainFrameOnlyWebClient;
import app.stream.PlayerCallbacks;
import app.stream.WebBridge;
import app.stream.YoutubeStatusRunnable;

public final class YouTubeEmbed {
    public final FrameLayout container;
    public final PlayerCallbacks callbacks;
    /**
     * Posted tasks run on the UI thread, and destroy removes all of them at once, including both
     * status tasks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public WebView web;
    /**
     * Reset to false on every loadVideo; this class never sets it to true.
     */
    public boolean ready;
    /** Se lanza cuando se agota el tope configurable del incrustado. */
    public final Runnable timeoutTask = new YoutubeStatusRunnable(this, 0);
    public final Runnable fallbackTask = new YoutubeStatusRunnable(this, 1);

    public YouTubeEmbed(FrameLayout container, PlayerCallbacks callbacks) {
        this.container = container;
        this.callbacks = callbacks;
    }

    public void loadVideo(String videoId, boolean muted) {
        // Runs first so the old WebView and its pending timeout are gone before web points at the
        // new one.
        destroy();
        WebView wv = new PlayerWebView(Objects.requireNonNull(container.getContext()));
        web = wv;
        ready = false;
        wv.setFocusable(false);
        wv.setBackgroundColor(0xFF000000);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
        wv.setWebChromeClient(new WebChromeClient());
        wv.setWebViewClient(new MainFrameOnlyWebClient());
        wv.addJavascriptInterface(new WebBridge(this), "Incrustado");
        // Index 0 places the WebView behind the container's other children, and -1 for both sizes
        // is MATCH_PARENT.
        container.addView(wv, 0, new ViewGroup.LayoutParams(-1, -1));

        // El id va dentro de una cadena JS en un <script>: se escapan comillas, barras y '<'.
        String safeId = String.valueOf(videoId).replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c");
        // La URL base hace de origen de la página del reproductor de YouTube.
        String html = """
            <!doctype html><html><head>
            <meta name="viewport" content="width=device-width,initial-scale=1">
            <meta name="referrer" content="strict-origin-when-cross-origin">
            <style>html,body,#p{margin:0;width:100%;height:100%;background:#000;overflow:hidden}</style>
            </head><body><div id="p"></div><script>
            window.onYouTubeIframeAPIReady=function(){window.pl=new YT.Player("p",{videoId:"VIDEOID_X",width:"100%",height:"100%",
            playerVars:{autoplay:1,mute:__MU__,playsinline:1,controls:0,rel:0,origin:"https://player-host.example"},
            events:{onReady:function(e){e.target.playVideo()},
            onStateChange:function(e){Incrustado.estado(e.data)},
            onError:function(e){Incrustado.error(String(e.data))}}})};
            </script><script src="https://www.youtube.com/iframe_api" onerror="Incrustado.error('no_cargo')"></script>
            </body></html>""".replace("__MU__", muted ? "1" : "0").replace("VIDEOID_X", safeId);
        // By here __MU__ has become 1 or 0 and VIDEOID_X the escaped id, so a"b reaches the page
        // as a\"b and a null videoId as the text null.
        wv.loadDataWithBaseURL("https://player-host.example/", html, "text/html", "utf-8", null);
        handler.postDelayed(timeoutTask, AppSettings.INSTANCE.getLong("motor.incrustado_tope_ms", 25_000, 5_000, 120_000));
    }

    public void setMuted(boolean muted) {
        WebView wv = web;
        // The window.pl checks make the call a no-op in the page until the player object and its
        // method exist.
        if (wv != null) wv.evaluateJavascript(
            "window.pl&&window.pl." + (muted ? "mute" : "unMute") + "&&window.pl." + (muted ? "mute" : "unMute") + "()", null);
    }

    public void destroy() {
        // Runs before the null check so pending tasks are cleared even when no WebView is loaded.
        handler.removeCallbacksAndMessages(null);
        WebView wv = web;
        if (wv == null) return;
        // Cleared first so setMuted finds no WebView once teardown starts.
        web = null;
        container.removeView(wv);
        wv.stopLoading();
        wv.removeJavascriptInterface("Incrustado");
        wv.destroy();
    }
}
