package app.stream;

import android.webkit.WebView;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Follows the lifecycle of the preloaded WebView. It resumes and pauses the view, and in onDestroy
 * detaches and destroys it.
 */
public final class WebViewLifecycleObserver implements DefaultLifecycleObserver {
    public final ArcadePreloader owner;

    public WebViewLifecycleObserver(ArcadePreloader preloader) {
        owner = preloader;
    }

    @Override
    public final void onResume(LifecycleOwner source) {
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
    public final void onDestroy(LifecycleOwner source) {
        ArcadePreloader preloader = owner;
        // The timeout is cancelled first so it cannot fire after destroy. Setting webView to null
        // makes later onResume and onPause calls skip it.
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
    public final void onCreate(LifecycleOwner source) {
        source.getClass();
    }

    @Override
    public final void onPause(LifecycleOwner source) {
        WebView webView = owner.webView;
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public final void onStart(LifecycleOwner source) {
        source.getClass();
    }

    @Override
    public final void onStop(LifecycleOwner source) {
        // intentionally empty
    }
}
