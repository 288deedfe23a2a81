/*
 * Result record holding a stream list, a count map, an optional announce threshold and an IP
 * country string. equals and hashCode combine all four fields in that order. The first three may
 * be null, which hashes to 0 and is compared through Checks.areEqual. countryIp is dereferenced
 * directly, so a null value throws NullPointerException in both methods.
 */
package app.stream;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.checks.Checks;

public final class StreamMeta {
    public final List streams;
    public final Map counts;
    public final Integer announceAfter;
    public final String countryIp;

    public StreamMeta(ArrayList streams, LinkedHashMap counts, Integer announceAfter, String countryIp) {
        this.streams = streams;
        this.counts = counts;
        this.announceAfter = announceAfter;
        this.countryIp = countryIp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StreamMeta)) {
            return false;
        }
        StreamMeta streamMeta = (StreamMeta) obj;
        if (Checks.areEqual(streams, streamMeta.streams) && Checks.areEqual(counts, streamMeta.counts) && Checks.areEqual(announceAfter, streamMeta.announceAfter) && countryIp.equals(streamMeta.countryIp)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = ((streams == null ? 0 : streams.hashCode()) * 31 + (counts == null ? 0 : counts.hashCode())) * 31;
        Integer num = announceAfter;
        // Standard 31-multiplier chain: streams, then counts, then announceAfter, then countryIp
        // added last, keeping hashCode consistent with equals.
        return countryIp.hashCode() + ((hash + (num == null ? 0 : num.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "Meta(tiras=" + streams + ", conteo=" + counts + ", anuncioTras=" + announceAfter + ", paisIp=" + countryIp + ")";
    }
}
