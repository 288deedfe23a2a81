package app.stream;

/** A key/value tag of a menu event, e.g. key "bandera" with a flag code as value. */
public final class EventTag {
    public final String key;
    public final String value;

    public EventTag(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
