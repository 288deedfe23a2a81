/*
 * Immutable pair of a label and its integer index.
 */
package app.stream;

public final class IndexedLabel {
    public final int index;
    public final String label;

    public IndexedLabel(String s, int i) {
        index = i;
        label = s;
    }
}
