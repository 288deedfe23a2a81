package app.stream;

import java.util.Map;

/**
 * Meta data of a channel section: the server's channel count per country code, or null when the
 * server sent none.
 */
public final class SectionMeta {
    public final Map<String, Integer> counts;

    public SectionMeta(Map<String, Integer> counts) {
        this.counts = counts;
    }
}
