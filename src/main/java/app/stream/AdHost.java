package app.stream;

import android.widget.FrameLayout;

/**
 * Pantalla que puede alojar un corte publicitario (ver AdBreaks). kind 0 es el reproductor de la
 * portada, cuyo owner es el StreamRacer; los demás kinds llevan su actividad como owner.
 */
public abstract class AdHost {
    public final int kind;
    public final Object owner;

    public AdHost(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** Capa donde montar el corte, o null para usar un diálogo a pantalla completa. */
    public abstract FrameLayout overlayLayout();

    /** El corte empieza (showing true) o termina; closeSignal pide soltar la señal mientras dura. */
    public abstract void onSignalChanged(boolean showing, boolean closeSignal);
}
