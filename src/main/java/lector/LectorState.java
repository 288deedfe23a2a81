package lector;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import java.util.LinkedHashSet;
import java.util.Set;

import app.stream.DomainRouter;
import app.stream.RemoteApi;
import app.stream.StreamEndpoint;

import androidx.media3.common.PlaybackException;

/**
 * State of the "lector", the retry of a stream on the device's hardware decoder (the chip) after a
 * decoder error, before falling back to the software decoder.
 */
public final class LectorState {
    /** Outcome of a playback error for the racer. */
    public enum Verdict {
        /** Not a decoder problem: the source failed. */
        SOURCE,
        /** First decoder failure: the same link is tried again on the chip. */
        CHIP_RETRY,
        /** The chip failed again: the same link goes on by software. */
        SOFTWARE
    }

    /** True while a chip retry is pending. */
    public static volatile boolean active;
    /** elapsedRealtime of the last chip probe, or 0 when the chip was never probed. */
    public static volatile long lastProbeTime;
    /** elapsedRealtime when the current chip attempt started. */
    public static volatile long startedAt;
    /** Frames shown since the current chip attempt started. */
    public static volatile int progress;

    private LectorState() {
    }

    public static Verdict classify(PlaybackException error) {
        int code = error.errorCode;
        boolean decoder = code >= PlaybackException.ERROR_CODE_DECODER_INIT_FAILED
                && code <= PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED;
        if (!decoder) {
            return Verdict.SOURCE;
        }
        if (!active) {
            active = true;
            lastProbeTime = SystemClock.elapsedRealtime();
            return Verdict.CHIP_RETRY;
        }
        active = false;
        return Verdict.SOFTWARE;
    }

    /**
     * The page to open: a site path ("/ruta") on the app's server (DomainRouter's base), an address
     * on that server, or an https address of an origin in allowedOrigins(); otherwise null.
     */
    public static String safeUrl(String url) {
        Context context = RemoteApi.appContext;
        String base = context != null ? DomainRouter.resolveBaseUrl(context) : null;
        if (url.startsWith("/") && !url.startsWith("//")) {
            return base != null ? base + url : null;
        }
        if (base != null && url.startsWith(base + "/")) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String origin = "https://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        return "https".equalsIgnoreCase(uri.getScheme()) && allowedOrigins().contains(origin) ? url : null;
    }

    /** Origins that may message the app's page screen: the server in use and the fixed servers. */
    public static Set<String> allowedOrigins() {
        LinkedHashSet<String> origins = new LinkedHashSet<>();
        String active = DomainRouter.activeHost;
        if (active != null && active.startsWith("https://")) {
            Uri uri = Uri.parse(active);
            origins.add("https://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : ""));
        }
        for (StreamEndpoint entry : DomainRouter.FIJOS) {
            if (entry.secure && entry.host != null && !entry.host.isEmpty()) {
                origins.add("https://" + entry.host);
            }
        }
        return origins;
    }

    /** The value, or minimum when it is smaller. */
    public static float coerceAtLeast(float value, float minimum) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, minimum);
    }

    /** The value brought into [minimum, maximum]. */
    public static int coerceIn(int value, int minimum, int maximum) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimum, maximum);
    }

    /** Same as coerceIn, under the name the position code uses. */
    public static int clamp(int value, int minimum, int maximum) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimum, maximum);
    }

    /** The int range [from, to). */
    public static kotlin.ranges.IntRange until(int from, int to) {
        return kotlin.ranges.RangesKt.until(from, to);
    }
}
