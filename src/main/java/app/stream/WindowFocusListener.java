package app.stream;

import android.view.ViewTreeObserver;

/** Al perder el foco de la ventana, programa el callback tras 800 ms. */
public final class WindowFocusListener
        implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final OverlayController overlay;
    public final UiCallbackLambda callback;
    public WindowFocusListener(final OverlayController overlay, final UiCallbackLambda callback) {
        this.overlay = overlay;
        this.callback = callback;
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        if (!hasFocus) {
            this.overlay.handler.postDelayed(new BooleanCallbackRunnable(this.callback, 1), 800L);
        }
    }
}
