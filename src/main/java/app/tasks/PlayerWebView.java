package app.tasks;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView del reproductor incrustado. Sigue reproduciendo aunque la ventana deje de verse (por
 * ejemplo en pantalla en pantalla), porque el reproductor decide por su cuenta cuándo pausar.
 */
public final class PlayerWebView extends WebView {
    public PlayerWebView(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Reported as visible so the page does not pause its media when the window hides.
        if (visibility != View.GONE) {
            super.onWindowVisibilityChanged(View.VISIBLE);
        }
    }
}
