package app.stream;

/** Callback whose action does nothing. */
public final class SilentCallback extends androidx.activity.OnBackPressedCallback {
    @Override
    public final void handleOnBackPressed() {
    }

    /**
     * The enabled flag goes straight to the superclass constructor.
     */
    public SilentCallback(boolean enabled) {
        super(enabled);
    }
}
