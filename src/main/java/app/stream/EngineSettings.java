/*
 * Reads playback and network tuning from AppSettings, each value with a default and a lower and
 * upper bound, and turns some of them into ready objects. These are a Media3 load control, a
 * per-source direct buffer, a set of probe modes and a checked user agent. getDebugProperty lets a
 * system property prefixed "debug.misstreams." take priority over some settings. The user agent is
 * cached in a volatile field once it has been resolved.
 */
package app.stream;

import kotlin.Pair;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import kotlin.text.StringsKt;
import androidx.media3.exoplayer.DefaultLoadControl;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import app.checks.Checks;
import app.mirror.tasks.StringUtils;
import app.util.ListUtils;
import app.util.SetUtils;
import app.util.CollectionUtils;

public abstract class EngineSettings {
    /**
     * The allowed probe modes, and also the result when the configured list names none of them.
     */
    public static final Set probeModes = SetUtils.setOf(new String[]{"raspar-local", "raspar-receta", "resolver-directo"});
    public static volatile String cachedUserAgent;

    public static final int getRacesAfterCut() {
        AppSettings settings = AppSettings.INSTANCE;
        return (int) AppSettings.getLong("motor.carreras_tras_corte", 3, 0, 10);
    }

    /**
     * If the start or resume buffer is larger than the minimum, or the minimum is larger than the
     * maximum, all four values go back to 10000/30000/800/1500 together. For example, min 5000
     * with start 8000 falls back to the defaults. The back buffer is read on its own afterwards,
     * and the builder keeps it from a keyframe.
     */
    public static final DefaultLoadControl buildLoadControl() {
        AppSettings settings = AppSettings.INSTANCE;
        int min = (int) AppSettings.getLong("motor.cojin_min_ms", 10000L, 1000L, 120000L);
        int max = (int) AppSettings.getLong("motor.cojin_max_ms", 30000L, 2000L, 300000L);
        int start = (int) AppSettings.getLong("motor.cojin_arranque_ms", 800L, 100L, 10000L);
        int resume = (int) AppSettings.getLong("motor.cojin_tras_paron_ms", 1500L, 100L, 20000L);
        if (start > min || resume > min || min > max) {
            min = 10000;
            max = 30000;
            start = 800;
            resume = 1500;
        }
        int back = (int) AppSettings.getLong("motor.cojin_atras_ms", 30000L, 0L, 120000L);
        // These repeat the argument rules of DefaultLoadControl.Builder. After the reset above,
        // only the back-buffer check depends on the settings.
        androidx.media3.common.util.Assertions.checkArgument(start >= 0, "bufferForPlaybackMs cannot be less than 0");
        androidx.media3.common.util.Assertions.checkArgument(resume >= 0, "bufferForPlaybackAfterRebufferMs cannot be less than 0");
        androidx.media3.common.util.Assertions.checkArgument(min >= start, "minBufferMs cannot be less than bufferForPlaybackMs");
        androidx.media3.common.util.Assertions.checkArgument(min >= resume, "minBufferMs cannot be less than bufferForPlaybackAfterRebufferMs");
        androidx.media3.common.util.Assertions.checkArgument(max >= min, "maxBufferMs cannot be less than minBufferMs");
        androidx.media3.common.util.Assertions.checkArgument(back >= 0, "backBufferDurationMs cannot be less than 0");
        return new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, androidx.media3.common.C.DEFAULT_BUFFER_SEGMENT_SIZE)).setBufferDurationsMs(min, max, start, resume).setBackBuffer(back, true).build();
    }

    /**
     * Returns a pair of milliseconds and a source tag, or null. The "colchon" debug override or
     * the "lab.colchon" setting comes first, and a number from 0 to 120000 decides outright. For
     * example, "5000" gives (5000, "lab"), and 0 gives null. Values that are not numbers, or that
     * fall out of range, move on to the per-key map.
     */
    public static final Pair resolveDirectBuffer(String host, String channelName, String countryName) {
        AppSettings settings = AppSettings.INSTANCE;
        Number buffer = StringsKt.toLongOrNull(getDebugProperty("colchon", AppSettings.getString("lab.colchon", "")));
        if (buffer != null) {
            long ms = buffer.longValue();
            if (0L > ms || ms >= 120001L) {
                buffer = null;
            }
            if (buffer != null) {
                long value = buffer.longValue();
                return value > 0 ? new Pair(Long.valueOf(value), "lab") : null;
            }
        }
        String sourceText = (host == null ? "" : host).toLowerCase(Locale.ROOT);
        String ch = (channelName == null ? "" : channelName).toLowerCase(Locale.ROOT);
        String co = (countryName == null ? "" : countryName).toLowerCase(Locale.ROOT);
        Pair best = null;
        // A key applies if it is "*", if it equals the lowercased host, or if it is non-empty and
        // contained in the channel or country name.
        for (Map.Entry entry : (Set<Map.Entry>) AppSettings.getLongMap(0L, 120000L, "motor.colchon_directo").entrySet()) {
            String key = (String) entry.getKey();
            long value = ((Number) entry.getValue()).longValue();
            if (!Checks.areEqual(key, "*") && !Checks.areEqual(key, sourceText)
                    && (key.length() == 0 || !StringUtils.contains(ch, key, false) && !StringUtils.contains(co, key, false))) {
                continue;
            }
            // the most specific key wins; ties go to the alphabetically first one
            int specificity = Checks.areEqual(key, "*") ? 0 : key.length();
            // Having no best match counts as -1 and "*" counts as 0, so any match beats none. For
            // the channel "espn hd", the keys "*", "es" and "espn" all match, and "espn" wins with
            // length 4.
            int size = best != null ? (Checks.areEqual(best.getFirst(), "*") ? 0 : ((String) best.getFirst()).length()) : -1;
            if (specificity > size || specificity == size && key.compareTo((String) best.getFirst()) < 0) {
                best = new Pair(key, Long.valueOf(value));
            }
        }
        if (best != null) {
            long value = ((Number) best.getSecond()).longValue();
            // A winning value of 0 gives null; it does not fall back to a less specific key.
            return value > 0 ? new Pair(Long.valueOf(value), (String) best.getFirst()) : null;
        }
        return null;
    }

    /**
     * Splits "motor.modos_sonda" on commas, trims each part and keeps only known modes. For
     * example, "raspar-local, foo" gives {raspar-local}, while "foo" alone gives all three modes.
     */
    public static final Set parseProbeModes() {
        AppSettings settings = AppSettings.INSTANCE;
        Iterable parts = StringUtils.split(AppSettings.getString("motor.modos_sonda", "raspar-local,raspar-receta,resolver-directo"), new char[]{','});
        ArrayList names = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(parts, 10));
        for (String part : (Iterable<String>) parts) {
            names.add(StringUtils.trim(part).toString());
        }
        ArrayList features = new ArrayList<>();
        for (Object name : names) {
            if (probeModes.contains((String) name)) {
                features.add(name);
            }
        }
        Set selected = ListUtils.toSet(features);
        return selected.isEmpty() ? probeModes : selected;
    }

    /**
     * Only the first call resolves the value. Later changes to the setting take effect only when
     * resolveUserAgent runs again.
     */
    public static final String getUserAgent() {
        String user = cachedUserAgent;
        return user == null ? resolveUserAgent() : user;
    }

    /**
     * A value with fewer than 20 or more than 400 characters, or with any character below a space,
     * is replaced by the built-in desktop string. The cache is written even when that fallback is
     * used.
     */
    public static final String resolveUserAgent() {
        AppSettings settings = AppSettings.INSTANCE;
        String fallback = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0 Safari/537.36";
        String value = StringUtils.trim(AppSettings.getString("motor.ua",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0 Safari/537.36"))
                .toString();
        int length = value.length();
        // accepted only with a sane length and no control characters
        boolean valid = 20 <= length && length < 401;
        if (valid) {
            for (int index = 0; index < value.length(); index++) {
                if (Checks.compare(value.charAt(index), 32) < 0) {
                    valid = false;
                    break;
                }
            }
        }
        String user = valid ? value : fallback;
        cachedUserAgent = user;
        return user;
    }

    /**
     * Default 64 with bounds 1 to 100000. The value is narrowed to int and then widened back to
     * long on return.
     */
    public static final long getArrivingKbPerSec() {
        AppSettings settings = AppSettings.INSTANCE;
        return (int) AppSettings.getLong("motor.llegando_kb_s", 64, 1, 100000);
    }

    /**
     * Default 8000 ms with bounds 0 to 30000.
     */
    public static final long getArrivingCapMs() {
        AppSettings settings = AppSettings.INSTANCE;
        return AppSettings.getLong("motor.llegando_tope_ms", 8000L, 0L, 30000L);
    }

    /**
     * Default 12000 ms with bounds 3000 to 60000.
     */
    public static final long getStepCapMs() {
        AppSettings settings = AppSettings.INSTANCE;
        return AppSettings.getLong("motor.paso_tope_ms", 12000L, 3000L, 60000L);
    }

    /**
     * Default 120000 ms with bounds 10000 to 600000.
     */
    public static final long getListTimeoutMs() {
        AppSettings settings = AppSettings.INSTANCE;
        return AppSettings.getLong("motor.lista_vale_ms", 120000L, 10000L, 600000L);
    }

    /**
     * Looks up the lowercased source exactly, then the part before the first '·', then the global
     * "motor.sin_imagen_ms" (default 4000). For example, "host·hd" with no exact entry uses the
     * entry for "host".
     */
    public static final long getNoImageTimeoutMs(String sourceText) {
        AppSettings settings = AppSettings.INSTANCE;
        Map timeouts = AppSettings.getLongMap(1000L, 20000L, "motor.sin_imagen_por_fuente");
        String host = (sourceText == null ? "" : sourceText).toLowerCase(Locale.ROOT);
        Long exact = (Long) timeouts.get(host);
        if (exact != null) return exact;
        Long exactHost = (Long) timeouts.get(StringUtils.substringBefore(host, '\u00b7'));
        return exactHost != null ? exactHost : AppSettings.getLong("motor.sin_imagen_ms", 4000L, 1000L, 20000L);
    }

    /**
     * Calls android.os.SystemProperties.get through reflection under the prefixed key. Any
     * reflection failure, or a blank result, falls back to the trimmed fallback.
     */
    public static final String getDebugProperty(String key, String fallback) {
        String value = "";
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object result = method.invoke(null, new Object[]{"debug.misstreams.".concat(key)});
            String raw = result instanceof String ? (String) result : null;
            value = StringUtils.trim(raw != null ? raw : "").toString();
        } catch (Exception ignored) {
        }
        return value.length() != 0 ? value : StringUtils.trim(fallback).toString();
    }
}
