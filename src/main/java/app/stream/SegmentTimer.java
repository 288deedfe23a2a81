package app.stream;

/**
 * Holds an id, a done flag, and start and end times that both begin at -1.
 */
public final class SegmentTimer {
    public final long id;
    public boolean done;
    public long startMs;
    public long endMs;

    public SegmentTimer(long id, String str) {
        this.id = id;
        startMs = -1;
        endMs = -1;
    }
}
