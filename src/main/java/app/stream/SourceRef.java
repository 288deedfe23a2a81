/*
 * Holds a channel object and its timestamp; the getClass() call makes a null channel throw
 * NullPointerException.
 */
package app.stream;

public final class SourceRef {
    public final Object channel;
    public final long timestamp;

    public SourceRef(Object channel, long timestamp) {
        channel.getClass();
        this.channel = channel;
        this.timestamp = timestamp;
    }

    /** The timestamp, as TrafficSampler reads it (it.at). */
    public long getAt() {
        return timestamp;
    }
}
