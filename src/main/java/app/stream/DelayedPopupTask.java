/*
 * Hands one Dialog2 request to the shared PromoDialogs maps when run, wrapping its flags and
 * listener in PlaybackOptions.
 */
package app.stream;

import android.app.Activity;

import java.util.HashMap;

/** Deja el diálogo pendiente si no está activo y lo muestra si hay una actividad actual. */
public final class DelayedPopupTask implements Runnable {
    public final Dialog2 request;
    public final boolean forceReload;
    public final kotlin.jvm.functions.Function0 listener;
    public final boolean silent;

    public DelayedPopupTask(Dialog2 request, boolean forceReload, kotlin.jvm.functions.Function0 listener, boolean silent) {
        this.request = request;
        this.forceReload = forceReload;
        this.listener = listener;
        this.silent = silent;
    }

    @Override
    public void run() {
        HashMap activeDialogs = PromoDialogs.activeDialogs;
        Dialog2 request = this.request;
        if (!activeDialogs.containsKey(request.id)) {
            // Keyed by request id, so a newer request replaces any pending one with the same id;
            // forceReload, listener and silent travel with it.
            PromoDialogs.pendingDialogs.put(request.id, new PlaybackOptions(request, forceReload, listener, silent));
            Activity currentActivity = ActivityTracker.getCurrentActivity();
            // With no current activity, the request only stays in pendingDialogs.
            if (currentActivity != null) {
                PromoDialogs.showPending(currentActivity);
            }
        }
    }
}
