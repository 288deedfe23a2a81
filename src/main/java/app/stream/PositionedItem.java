/*
 * Holder tying a MediaItem to an int position and a long timestamp, all fixed at construction.
 */
package app.stream;

public final class PositionedItem {
    public final int position;
    public final MediaItem item;
    public final long timestamp;

    public PositionedItem(int i, MediaItem item, long j) {
        this.position = i;
        this.item = item;
        this.timestamp = j;
    }
}
