/*
 * Pairs a MediaItem with a timestamp; the constructor throws NullPointerException when page is
 * null.
 */
package app.stream;

import java.util.Objects;

public final class TimedPage {
    public final MediaItem page;
    public final long timestamp;

    public TimedPage(MediaItem page, long timestamp) {
        Objects.requireNonNull(page);
        this.page = page;
        this.timestamp = timestamp;
    }
}
