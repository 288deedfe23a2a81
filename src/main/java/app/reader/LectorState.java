package app.reader;

/**
 * Whether the arcade page may be preloaded and offered. It is on unless the arcade page failed to
 * load in this process.
 */
public final class LectorState {
    public static volatile boolean enabled = true;

    private LectorState() {
    }
}
