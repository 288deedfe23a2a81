/*
 * Pairs a Channel with a text label as a PlaybackBase value.
 */
package app.stream;

public final class LabelledItem extends PlaybackBase {
    public final Channel item;
    public final String label;

    public LabelledItem(Channel item, String label) {
        super();
        this.item = item;
        this.label = label;
    }
}
