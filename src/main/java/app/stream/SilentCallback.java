package app.stream;

/** Callback whose action does nothing. */
public final class SilentCallback extends b.p_2 {
    @Override
    public final void a() {
    }

    /**
     * The enabled flag goes straight to the superclass constructor.
     */
    public SilentCallback(boolean enabled) {
        super(enabled);
    }
}
