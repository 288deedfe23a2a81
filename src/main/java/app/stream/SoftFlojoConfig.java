package app.stream;

import kotlin.jvm.functions.Function0;

/**
 * Settings of one frame-rate watch: windows of intervalMs are checked, a window counts as a strike
 * when at least minDropped frames were lost and the painted share is below
 * paintedPercentThreshold percent; after maxStrikes strikes the reportTag line is sent when
 * reportEnabled says so. progressTag prefixes the per-window progress line.
 */
public final class SoftFlojoConfig {
    public final int paintedPercentThreshold;
    public final int minDropped;
    public final long intervalMs;
    public final int maxStrikes;
    public final String progressTag;
    public final String reportTag;
    public final boolean countAnyFrames;
    public final Function0 reportEnabled;
    /** Number of windows to watch; the same value as maxStrikes. */
    public final int count;
    /** Delay before the first window is checked; the same value as intervalMs. */
    public final long delayMs;

    public SoftFlojoConfig(int paintedPercentThreshold, int minDropped, long intervalMs, int maxStrikes, String progressTag,
            String reportTag, boolean countAnyFrames, Function0 reportEnabled) {
        this.paintedPercentThreshold = paintedPercentThreshold;
        this.minDropped = minDropped;
        this.intervalMs = intervalMs;
        this.maxStrikes = maxStrikes;
        this.progressTag = progressTag;
        this.reportTag = reportTag;
        this.countAnyFrames = countAnyFrames;
        this.reportEnabled = reportEnabled;
        this.count = maxStrikes;
        this.delayMs = intervalMs;
    }
}
