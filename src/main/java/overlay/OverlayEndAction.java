package overlay;

import android.view.View;
import android.view.ViewGroup;

import app.stream.CallbackRunner;

/**
 * Se ejecuta al terminar la animación que esconde un aviso superpuesto, elegido por kind. Kind 1:
 * quita el aviso de su contenedor, devuelve el foco a la vista de anclaje y avisa al oyente.
 */
public final class OverlayEndAction implements Runnable {
    public final ViewGroup parent;
    public final View overlay;
    public final View anchor;
    public final CallbackRunner listener;
    public final int kind;

    public OverlayEndAction(ViewGroup parent, View overlay, View anchor, CallbackRunner listener, int kind) {
        this.parent = parent;
        this.overlay = overlay;
        this.anchor = anchor;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                this.parent.removeView(this.overlay);
                if (this.anchor != null) {
                    this.anchor.requestFocus();
                }
                if (this.listener != null) {
                    this.listener.invoke();
                }
                return;
            }
        }
    }
}
