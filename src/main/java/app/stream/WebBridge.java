package app.stream;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import app.media.ui.YouTubeEmbed;

public final class WebBridge {
    public final YouTubeEmbed handler;

    public WebBridge(YouTubeEmbed handler) {
        this.handler = handler;
    }

    /**
     * JavaScript calls arrive off the main thread. Posting to the handler's Handler runs the work
     * on that Handler's thread.
     */
    @JavascriptInterface
    public final void error(String message) {
        // A null message throws here, before anything is posted.
        message.getClass();
        YouTubeEmbed handler = this.handler;
        ((Handler) handler.handler).post(() -> {
            // An embed already torn down reports nothing.
            if (handler.web != null) {
                handler.destroy();
                handler.callbacks.onFailure("youtube_" + message);
            }
        });
    }

    /**
     * States are the YouTube player's: 1 playing, 3 buffering, 0 ended. Playing clears both
     * timers and reports the start once; buffering arms the stall timer; ended reports the stop.
     */
    @JavascriptInterface
    public final void estado(int state) {
        YouTubeEmbed handler = this.handler;
        ((Handler) handler.handler).post(() -> {
            if (handler.web == null) {
                return;
            }
            if (state == 1) {
                handler.handler.removeCallbacks(handler.timeoutTask);
                handler.handler.removeCallbacks(handler.fallbackTask);
                if (!handler.ready) {
                    handler.ready = true;
                    handler.callbacks.onPlay();
                }
            } else if (state == 3) {
                handler.handler.removeCallbacks(handler.fallbackTask);
                handler.handler.postDelayed(handler.fallbackTask, 15000L);
            } else if (state == 0) {
                handler.callbacks.onStop();
            }
        });
    }
}
