/*
 * Immutable pair of a name and the ProbeConfig it refers to.
 */
package app.stream;

public final class NamedSource {
    public final String name;
    public final ProbeConfig source;

    public NamedSource(String s, ProbeConfig source) {
        name = s;
        this.source = source;
    }
}
