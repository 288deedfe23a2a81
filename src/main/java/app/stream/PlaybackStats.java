package app.stream;

import java.util.LinkedHashMap;

import kotlin.text.StringsKt;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class PlaybackStats {
    public String streamType = "";
    public String host = "";
    public final AtomicLong bytesLoaded = new AtomicLong(0);
    public final AtomicLong requestBytes = new AtomicLong(0);
    public final AtomicInteger requestCount = new AtomicInteger(0);
    public long initTime;
    public long firstFrameTime;
    public long bufferTime;
    public long seekTime;
    public int droppedFrames;
    public int skippedFrames;
    public int renderedFrames;
    public String errorMessage = "";
    public String decoderType = "";
    public String decoderName = "";
    public long decoderInitMs;
    public String formatId = "";
    public String formatDescription = "";
    /**
     * Volatile, so a write is visible to other threads reading this flag.
     */
    public volatile boolean firstFrameSeen;
    // Film player marks (PlayerEventListener2): position at the first READY and at the first
    // track list, and the code name and HTTP status of the last playback error.
    public long vod_last_position_ms;
    public long index_base;
    public String bucketIndex = "";
    public int vod_audio_pref;

    public final void setSource(String type, String url) {
        streamType = type;
        // Keeps only the host: drops the scheme, the path, the query and any user info
        String noScheme = StringsKt.substringAfter(url, "://", "");
        String afterSlash = StringsKt.substringBefore(noScheme, '/', noScheme);
        String hostPart = StringsKt.substringBefore(afterSlash, '?', afterSlash);
        host = StringsKt.substringAfter(hostPart, '@', hostPart);
    }

    /**
     * Zero and negative values are left out of the map.
     */
    public static final void putIfPositive(LinkedHashMap map, String key, long value) {
        if (value > 0) {
            map.put(key, Long.valueOf(value));
        }
    }

    /**
     * Empty strings are left out of the map. A null value throws NullPointerException here.
     */
    public static final void putIfNotEmpty(LinkedHashMap map, String key, String value) {
        if (value.length() > 0) {
            map.put(key, value);
        }
    }
}
