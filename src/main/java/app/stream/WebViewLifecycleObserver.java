package app.stream;

import android.webkit.WebView;

import androidx.lifecycle.d_2;
import androidx.lifecycle.u_2;

/**
 * Follows the lifecycle of the preloaded WebView. It resumes and pauses the view, and in b
 * detaches and destroys it.
 */
public final class WebViewLifecycleObserver implements d_2 {
    public final ArcadePreloader owner;

    public WebViewLifecycleObserver(ArcadePreloader preloader) {
        owner = preloader;
    }

    @Override
    public final void a(u_2 source) {
        source.getClass();
        // An attached view is only resumed. Expiry and a pending preload are checked only while it
        // is detached.
        if (owner.attached) {
            WebView webView = owner.webView;
            if (webView != null) {
                webView.onResume();
                return;
            }
            return;
        }
        // An expired preload is reset before any pending preload runs.
        if (owner.isExpired()) {
            owner.reset();
        }
        if (owner.pendingResume) {
            owner.pendingResume = false;
            owner.preload();
        }
    }

    @Override
    public final void b(u_2 source) {
        ArcadePreloader preloader = owner;
        // The timeout is cancelled first so it cannot fire after destroy. Setting webView to null
        // makes later a and h calls skip it.
        preloader.mainHandler.removeCallbacks(preloader.timeoutTask);
        WebView webView = preloader.webView;
        if (webView != null) {
            preloader.overlay.removeView(webView);
        }
        WebView webView2 = preloader.webView;
        if (webView2 != null) {
            webView2.destroy();
        }
        preloader.webView = null;
    }

    @Override
    public final void c(u_2 source) {
        source.getClass();
    }

    @Override
    public final void h(u_2 source) {
        WebView webView = owner.webView;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public final void j(u_2 source) {
        source.getClass();
    }

    @Override
    public final void k(u_2 source) {
        // intentionally empty
    }
}
