/*
 * Reacts to a dialog being dismissed, in one of two ways chosen by kind. Kind 0 tears down an
 * OverlayController. Any other kind runs a CallbackRunner.
 */
package app.stream;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public final int kind;

    public final Object target;

    public DismissListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Any nonzero kind treats target as a CallbackRunner, so target must have that type.
        if (this.kind != 0) {
            ((CallbackRunner) this.target).invoke();
            return;
        }
        OverlayController overlayController = (OverlayController) this.target;
        // dismissing is set before teardown, and the pending hide is cancelled before the WebView
        // is destroyed. The session callback runs only while dismissed is still false.
        overlayController.dismissing = true;
        overlayController.handler.removeCallbacks(overlayController.hideRunnable);
        overlayController.webView.destroy();
        if (!overlayController.dismissed) {
            overlayController.session.invoke();
        }
    }
}
