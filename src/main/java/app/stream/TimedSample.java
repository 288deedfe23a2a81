/*
 * Holds a count with a time; the constructor takes count before time.
 */
package app.stream;

public final class TimedSample {

    public final long time;

    public final int count;

    public TimedSample(int count, long time) {
        this.time = time;
        this.count = count;
    }
}
