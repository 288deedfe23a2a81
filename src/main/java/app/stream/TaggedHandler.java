/*
 * Pairs a string key with a no-argument callback, both fixed once constructed.
 */
package app.stream;

public final class TaggedHandler {
    public final kotlin.jvm.functions.Function0 handler;
    public final String key;

    public TaggedHandler(String key, kotlin.jvm.functions.Function0 handler) {
        this.key = key;
        this.handler = handler;
    }
}
