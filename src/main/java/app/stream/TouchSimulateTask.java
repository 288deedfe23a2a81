/*
 * Posted step of a timed sequence in PlayerActivity. It runs a script in a WebView and then sends
 * a synthetic tap to the view's centre. It stops early when the activity has been released or its
 * spyWebView is gone. When spyDebug is on, it logs the time elapsed since spyStartMs together with
 * the touch number.
 */
package app.stream;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.dorvaro.mirror.PlayerActivity;

public final class TouchSimulateTask implements Runnable {

    public final PlayerActivity activity;

    public final int touchIndex;

    public final WebView webView;

    public final String script;

    public TouchSimulateTask(PlayerActivity playerActivity, int i, WebView webView, String str) {
        this.activity = playerActivity;
        this.touchIndex = i;
        this.webView = webView;
        this.script = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerActivity playerActivity = this.activity;
        WebView webView = this.webView;
        // The guard checks the activity's spyWebView, but the script and the tap go to the webView
        // given to this task.
        if (playerActivity.released || playerActivity.spyWebView == null) {
            return;
        }
        if (playerActivity.spyDebug) {
            playerActivity.logDebug("ESPIA +" + (SystemClock.uptimeMillis() - playerActivity.spyStartMs) + "ms toque " + this.touchIndex);
        }
        webView.evaluateJavascript(this.script, null);
        // The script still runs before this check, but the tap is skipped while the view has no
        // size.
        if (webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return;
        }
        float width = webView.getWidth() / 2.0f;
        float height = webView.getHeight() / 2.0f;
        long jUptimeMillis = SystemClock.uptimeMillis();
        // Action 0 is ACTION_DOWN and action 1 is ACTION_UP. The up event is stamped 60 ms later
        // so that the pair reads as a short tap.
        MotionEvent motionEventObtain = MotionEvent.obtain(jUptimeMillis, jUptimeMillis, 0, width, height, 0);
        MotionEvent motionEventObtain2 = MotionEvent.obtain(jUptimeMillis, jUptimeMillis + 60, 1, width, height, 0);
        try {
            webView.dispatchTouchEvent(motionEventObtain);
            webView.dispatchTouchEvent(motionEventObtain2);
        } catch (Exception unused) {
        }
        // Both events are returned to MotionEvent's pool after dispatch and must not be used
        // afterwards.
        motionEventObtain.recycle();
        motionEventObtain2.recycle();
    }
}
