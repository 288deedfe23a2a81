/*
 * Holds one key string and one value string in final fields.
 */
package app.stream;

public final class KeyValuePair2 {
    public final String key;
    public final String value;

    public KeyValuePair2(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
