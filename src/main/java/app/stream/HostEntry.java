/*
 * Immutable host record with a required non-null name and enabled and secure flags.
 */
package app.stream;

public final class HostEntry {
    public final String name;
    public final boolean enabled;
    public final boolean secure;

    public HostEntry(String name, boolean enabled, boolean secure) {
        name.getClass();
        this.name = name;
        this.enabled = enabled;
        this.secure = secure;
    }

}
