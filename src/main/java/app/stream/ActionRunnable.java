/*
 * Wraps an OverlayController so that running it from anything that takes a Runnable dismisses that
 * controller; index only selects a switch branch, and every branch, including any value other than
 * 0 or 1, calls dismiss and returns.
 */
package app.stream;

/** Runnable que cierra el OverlayController; las tres variantes hacen lo mismo. */
public final class ActionRunnable implements Runnable {
    public final int index;
    public final OverlayController target;

    public ActionRunnable(OverlayController target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                target.dismiss();
                return;
            case 1:
                target.dismiss();
                return;
            default:
                target.dismiss();
                return;
        }
    }
}
