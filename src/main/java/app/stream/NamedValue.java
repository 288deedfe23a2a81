/*
 * Pairs a name with an int index; a null name throws at construction.
 */
package app.stream;

public final class NamedValue {
    public final int index;
    public final String name;

    public NamedValue(String name, int index) {
        name.getClass();
        this.index = index;
        this.name = name;
    }
}
