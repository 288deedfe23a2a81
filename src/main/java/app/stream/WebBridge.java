package app.stream;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public final class WebBridge {
    public final i2.h handler;

    public WebBridge(i2.h handler) {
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
        i2.h handler = this.handler;
        ((Handler) handler.d).post(new c2.i0(handler, 29, message));
    }

    @JavascriptInterface
    public final void estado(int state) {
        i2.h handler = this.handler;
        ((Handler) handler.d).post(new e0.m_2(state, 7, handler));
    }
}
