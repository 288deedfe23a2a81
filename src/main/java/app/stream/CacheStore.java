package app.stream;

import java.util.List;

/**
 * Settings of the spy page loader (see StreamSniffConfig): URL patterns that count as streams and
 * those that never do, the touch script with its attempts and interval, the smallest video size
 * that counts as the player, and the page rules (page pattern, stream-path pattern).
 */
public final class CacheStore {
    public final List streamPatterns;
    public final List ignoredPatterns;
    public final String touchScript;
    public final int touchAttempts;
    public final long touchIntervalMs;
    public final int minVideoWidth;
    public final int minVideoHeight;
    public final List pageRules;

    public CacheStore(List streamPatterns, List ignoredPatterns, String touchScript, int touchAttempts, long touchIntervalMs, int minVideoWidth, int minVideoHeight, List pageRules) {
        this.streamPatterns = streamPatterns;
        this.ignoredPatterns = ignoredPatterns;
        this.touchScript = touchScript;
        this.touchAttempts = touchAttempts;
        this.touchIntervalMs = touchIntervalMs;
        this.minVideoWidth = minVideoWidth;
        this.minVideoHeight = minVideoHeight;
        this.pageRules = pageRules;
    }
}
