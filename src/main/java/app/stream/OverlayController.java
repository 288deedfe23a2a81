/*
 * Controls a translucent full-screen Dialog over an Activity, with a WebView and a black scrim
 * whose opacity is animated. Three flags guard closing: dismissing stops a second fadeOut or
 * dismiss, dismissed marks a completed dismiss, and finished, when set, also stops dismiss and
 * execute. fadeOut hands its callback to a DispatchTask that runs when the fade ends. dismiss
 * closes the dialog at once and invokes the onReady callback.
 */
package app.stream;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;

import app.mirror.tasks.DispatchTask;
import kotlin.jvm.functions.Function0;

public final class OverlayController {

    public final Activity activity;
    public final Dialog2 host;
    public final DispatchTask callback;
    public final CallbackRunner session;
    public final Handler handler;
    public final WebView webView;
    public final Dialog dialog;
    public final View scrim;
    public final boolean compactMode;
    public final float dimAlpha;
    public final ActionRunnable hideRunnable;
    public boolean dismissed;
    public boolean finished;
    public boolean dismissing;

    public OverlayController(Activity activity, Dialog2 videoHost, CallbackRunner session,
                             DispatchTask onReady) {
        this.activity = activity;
        this.host = videoHost;
        this.session = session;
        this.callback = onReady;
        // The main-looper handler runs posted tasks and hideRunnable on the UI thread, whatever
        // thread calls execute.
        this.handler = new Handler(Looper.getMainLooper());
        this.webView = new WebView(activity);
        this.dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        // TV o navegación sin modo táctil: el scrim usa una opacidad mayor.
        int uiMode = activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_TYPE_MASK;
        this.compactMode = uiMode == Configuration.UI_MODE_TYPE_TELEVISION
                || !activity.getWindow().getDecorView().isInTouchMode();
        // On a TV or without touch mode, a full scrim reaches 0.80 alpha; otherwise it reaches
        // 0.62.
        this.dimAlpha = compactMode ? 0.80f : 0.62f;
        this.hideRunnable = new ActionRunnable(OverlayController.this, 0);
        scrim = new View(activity);
        scrim.setBackgroundColor(Color.BLACK);
        // The scrim starts fully transparent until a fade raises it.
        scrim.setAlpha(0f);
    }

    public final void fadeTo(float from, float to, long duration, Function0 action) {
        // from and to are fractions of dimAlpha. For example, fadeTo(0.5, 1, ...) on a touch
        // device animates alpha from 0.31 to 0.62.
        scrim.setAlpha(from * dimAlpha);
        scrim.animate().alpha(to * dimAlpha).setDuration(duration).setInterpolator(new DecelerateInterpolator()).withEndAction(new androidx.lifecycle.b0_2(25, action)).start();
    }

    public final void fadeOut(Function0 after) {
        if (dismissing) return;
        // The flag is set before the 160 ms fade starts, so calls made during the fade return
        // early.
        dismissing = true;
        // Removing the pending hide keeps it from firing while the overlay closes.
        handler.removeCallbacks(hideRunnable);
        fadeTo(1f, 0f, 160L, new DispatchTask(this, 1, after));
    }

    public final void dismiss() {
        // Cierra una sola vez: ignora llamadas posteriores al primer cierre.
        if (!finished && !dismissing) {
            dismissing = true;
            dismissed = true;
            handler.removeCallbacks(hideRunnable);
            try {
                dialog.dismiss();
            } catch (Exception e) {}
            callback.invoke();
        }
    }

    // Closes the overlay with its fade; the close action registered for the dialog.
    public final void cerrar() {
        fadeOut(null);
    }

    // Runs a task from the page on the main thread, unless the overlay is already closed.
    public final void execute(final Function0 task) {
        if (finished || dismissed) return;
        // The closed check happens only when the task is posted. A close that occurs between
        // posting and running does not cancel the task.
        handler.post(task::invoke);
    }
}
