/*
 * Keeps a web page preloaded in an overlay that can take the place of a row of tab views inside a
 * container, and sends JSON messages to the page through evaluateJavascript. preload starts a
 * coroutine loader in the activity's lifecycle scope only when no page exists or is loading, the
 * reader flag and web message listener support hold, and the activity is at least resumed;
 * otherwise it marks pendingResume. loadToken is raised on every preload and reset, and each
 * loader receives the value current at its start. collapse reverses attachment and restores the
 * tabs, while reset destroys the page so that a later preload starts over.
 */
package app.stream;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import app.reader.LectorState;
import app.catalog.util.CoroutineUtil;
import c1.y_2;

import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import app.util.ArrayUtils;

public final class ArcadePreloader {
    public final MainActivity activity;
    /**
     * True while the overlay sits in the container; collapse does nothing unless it is set.
     */
    public boolean attached;
    public final MainTaskAction audioGate;
    public final LinearLayout container;
    public boolean expanded;
    public final FrameLayout overlay;
    public boolean pendingResume;
    public long preloadStartTime;
    public final ProgressBar spinner;
    public final ProgressBar placeholder;
    public final List tabViews;
    public WebView webView;
    /**
     * Visibility of each tab view by index, read back by collapse.
     */
    public ArrayList savedVisibilities = new ArrayList();
    public boolean loading;
    public int loadToken;
    /**
     * Sent to the page as toque by notifyOpened.
     */
    public long touchCount;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The same handler, under the name MainActions uses. */
    public final Handler handler = mainHandler;
    public final androidx.lifecycle.b0_2 timeoutTask = new androidx.lifecycle.b0_2(24, this);
    public final y_2 layoutListener = new y_2(1, this);
    public final PreDrawAction preDrawListener = new PreDrawAction(0, this);

    public ArcadePreloader(MainActivity mainActivity, LinearLayout linearLayout, List<? extends View> list, MainTaskAction mainTaskAction) {
        this.activity = mainActivity;
        this.container = linearLayout;
        this.tabViews = list;
        this.audioGate = mainTaskAction;
        FrameLayout frameLayout = new FrameLayout(mainActivity);
        frameLayout.setBackgroundColor(Color.parseColor("#0B0E1F"));
        this.overlay = frameLayout;
        ProgressBar progressBar = new ProgressBar(mainActivity);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#8A5CFF")));
        this.spinner = progressBar;
        this.placeholder = progressBar;
        float density = mainActivity.getResources().getDisplayMetrics().density;
        // The spinner is 36 dp square, centered at the top (gravity 49 is TOP |
        // CENTER_HORIZONTAL), and sits 140 dp down; at density 2.0 that is 72 px wide with a 280
        // px margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (36 * density), (int) (36 * density), 49);
        layoutParams.topMargin = (int) (140 * density);
        frameLayout.addView(progressBar, layoutParams);
        mainActivity.getOnBackPressedDispatcher().addCallback(mainActivity, this.layoutListener);
        mainActivity.getLifecycle().addObserver(new WebViewLifecycleObserver(this));
    }

    /**
     * True only while the overlay is not expanded, a page exists or is loading, and more than 5000
     * ms have passed since preload began; a preload started at 10000 ms and checked at 15001 ms
     * gives true.
     */
    public final boolean isExpired() {
        return !this.expanded && (this.loading || this.webView != null) && SystemClock.elapsedRealtime() - this.preloadStartTime > 5000;
    }

    public final void reset() {
        // The token is raised first, so a loader still holding the old value no longer matches
        // loadToken.
        this.loadToken++;
        this.loading = false;
        WebView webView = this.webView;
        if (webView != null) {
            this.overlay.removeView(webView);
            webView.destroy();
        }
        this.webView = null;
        this.spinner.setVisibility(View.VISIBLE);
    }

    public final void sendToWeb(JSONObject jSONObject) {
        WebView webView = this.webView;
        if (webView != null) {
            // The guard skips the call until the page defines arcadeRecibe, and
            // JSONObject.toString yields an object literal that the script receives directly.
            webView.evaluateJavascript("window.arcadeRecibe && arcadeRecibe(" + jSONObject + ")", null);
        }
    }

    /** The arcade page cannot be used: the overlay folds silently and the page is dropped. */
    public final void onFail() {
        collapse(true);
        reset();
    }

    public final void collapse(boolean silent) {
        try {
            if (this.attached) {
                this.attached = false;
                this.container.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
                this.mainHandler.removeCallbacks(this.timeoutTask);
                this.layoutListener.setEnabled(false);
                // The plegado message goes out before the overlay is removed and the page paused,
                // and only when the call is not silent and the overlay was expanded.
                if (!silent && this.expanded) {
                    sendToWeb(new JSONObject().put("tipo", "plegado"));
                }
                this.container.removeView(this.overlay);
                // Restores each tab view to the visibility it had before the overlay was shown.
                Iterator it = this.tabViews.iterator();
                int i = 0;
                while (it.hasNext()) {
                    Object next = it.next();
                    int nextIndex = i + 1;
                    if (i < 0) {
                        ArrayUtils.throwIndexOverflow();
                        throw null;
                    }
                    View view = (View) next;
                    ArrayList arrayList = this.savedVisibilities;
                    // An index with no saved entry falls back to 0, which is View.VISIBLE.
                    view.setVisibility(((Number) (i >= 0 && i < arrayList.size() ? arrayList.get(i) : 0)).intValue());
                    i = nextIndex;
                }
                WebView webView = this.webView;
                if (webView != null) {
                    // The page is paused here, not destroyed; only reset destroys it.
                    webView.onPause();
                }
                this.audioGate.invoke();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void preload() {
        if (this.webView == null && !this.loading && LectorState.enabled && CoroutineUtil.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
            if (this.activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                this.loading = true;
                this.preloadStartTime = SystemClock.elapsedRealtime();
                // The new token is captured so the launched loader knows which preload it belongs
                // to.
                int i = this.loadToken + 1;
                this.loadToken = i;
                Log.d("MisStreams", "ARCADE precarga a los " + (this.preloadStartTime - android.os.Process.getStartElapsedRealtime()) + " ms de abrir");
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new ArcadeLoader(this, i).load((kotlin.coroutines.Continuation) continuation));
                return;
            }
            // loading stays false on this path, so a later call made once the activity is resumed
            // can still start the preload.
            this.pendingResume = true;
            Log.d("MisStreams", "ARCADE precarga: al volver a la app");
        }
    }

    public final void notifyOpened() {
        try {
            JSONObject put = new JSONObject().put("tipo", "abrir");
            sendToWeb(put.put("nombre", DomainRouter.getProfileName(this.activity)).put("toque", this.touchCount));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
