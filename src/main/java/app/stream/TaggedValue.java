/*
 * Immutable pair of a VideoSource and a string key.
 */
package app.stream;

public final class TaggedValue {
    public final VideoSource config;
    public final String key;

    public TaggedValue(VideoSource config, String key) {
        this.config = config;
        this.key = key;
    }
}
