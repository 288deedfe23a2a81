package app.stream;

/**
 * Pairs a handler with a string key; neither changes after construction.
 */
public final class TaggedHandler {
    public final m7.a_2 handler;
    public final String key;

    public TaggedHandler(String key, m7.a_2 handler) {
        this.key = key;
        this.handler = handler;
    }
}
