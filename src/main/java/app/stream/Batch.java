/*
 * Pairs a timestamp with a list of items in two final fields.
 */
package app.stream;

import java.util.List;

public final class Batch {
    public final List items;
    public final long timestamp;

    public Batch(long timestamp, List items) {
        this.items = items;
        this.timestamp = timestamp;
    }
}
