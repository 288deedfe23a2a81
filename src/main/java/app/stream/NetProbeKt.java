/*
 * Helpers for a diagnostic log that turn player decoder counters, states, track formats, byte
 * counts, URIs and exception chains into short labelled strings. They also gather network, power,
 * memory and chip details into a JSONObject. broadcastLog copies the
 * BlackBoxRecorder.activeRecorders set and hands each message to every recorder in the copy.
 * launchOnce starts one coroutine on the IO dispatcher, guarded by the shared
 * BlackBoxRecorder.fixInFlight flag.
 */
package app.stream;

import app.mirror.tasks.StringUtils;
import app.util.ListUtils;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TransportInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import androidx.media3.exoplayer.DecoderCounters;
import kotlin.jvm.internal.Intrinsics;
import androidx.media3.common.Format;
import kotlin.text.StringsKt;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetProbeKt {
    public static final void broadcastLog(String message) {
        NetProbeKt companion = BlackBoxRecorder.Companion;
        Set<BlackBoxRecorder> recorders = BlackBoxRecorder.activeRecorders;
        List<BlackBoxRecorder> snapshot;
        // The copy is taken under the set's own lock, and addEvent runs only after the lock is
        // released. Recorders added or removed meanwhile cannot disturb the loop, and no
        // recorder's addEvent runs while the lock is held.
        synchronized (recorders) {
            snapshot = ListUtils.toList(recorders);
        }
        for (BlackBoxRecorder recorder : snapshot) {
            recorder.addEvent(message, true);
        }
    }

    public static final String describeCounts(DecoderCounters stats) {
        NetProbeKt companion = BlackBoxRecorder.Companion;
        // Syncs with the decoder thread before the counters are read.
        synchronized (stats) {
        }
        // Example: 120 rendered, 3 dropped and 0 skipped buffers give "pintados 120, tirados 3,
        // saltados 0".
        StringBuilder builder = new StringBuilder();
        builder.append("pintados ");
        builder.append(stats.renderedOutputBufferCount);
        builder.append(", tirados ");
        builder.append(stats.droppedBufferCount);
        builder.append(", saltados ");
        builder.append(stats.skippedOutputBufferCount);
        return builder.toString();
    }

    /**
     * Maps 1 to 4 to fixed labels; any other value falls through to "?" plus the number, so 7
     * gives "?7" and 0 gives "?0".
     */
    public static final String stateName(int state) {
        NetProbeKt companion = BlackBoxRecorder.Companion;
        if (state == 1) {
            return "quieto";
        }
        if (state == 2) {
            return "cargando";
        }
        if (state == 3) {
            return "listo";
        }
        return state == 4 ? "terminado" : "?" + state;
    }

    public static final String formatTrack(Format format) {
        NetProbeKt companion = BlackBoxRecorder.Companion;
        // Uses the sample MIME type first, then the container MIME type, then "?" when both are
        // null.
        String mime = format.sampleMimeType;
        if (mime == null) {
            mime = format.containerMimeType;
            if (mime == null) {
                mime = "?";
            }
        }
        StringBuilder builder = new StringBuilder(mime);
        int width = format.width;
        // Only the width is tested, so a format with width 640 and height 0 still prints " 640x0".
        if (width > 0) {
            builder.append(" " + width + "x" + format.height);
        }
        float frameRate = format.frameRate;
        if (frameRate > 0.0f) {
            // The cast truncates, so 29.97 prints as 29fps and a rate of 0.5 prints as 0fps.
            builder.append(" " + ((int) frameRate) + "fps");
        }
        int sampleRate = format.sampleRate;
        if (sampleRate > 0) {
            // Integer division: 44100 becomes 44kHz, 48000 becomes 48kHz, and any rate from 1 to
            // 999 prints 0kHz.
            builder.append(" " + (sampleRate / 1000) + "kHz");
        }
        int channelCount = format.channelCount;
        if (channelCount > 0) {
            builder.append(" " + channelCount + "c");
        }
        int bitrate = format.bitrate;
        // Falls back to averageBitrate when the bitrate is zero or negative; if both are not
        // positive, no bitrate is printed.
        if (bitrate <= 0) {
            bitrate = format.averageBitrate;
        }
        if (bitrate > 0) {
            // Locale.ROOT keeps a dot as the decimal separator on every device locale. Example:
            // video/avc at 1920x1080, 30 fps and 4500000 bits per second gives "video/avc
            // 1920x1080 30fps 4.5 Mbps".
            builder.append(" ".concat(String.format(Locale.ROOT, "%.1f Mbps", Arrays.copyOf(new Object[]{Double.valueOf(((long) bitrate) / 1000000.0d)}, 1))));
        }
        return builder.toString();
    }

    /** deviceInfo under the name BlackBoxRecorder uses. */
    public static final JSONObject buildDeviceInfo(Context context) throws JSONException {
        return deviceInfo(context);
    }

    /**
     * Nests networkInfo under "red", then adds power, memory, chip and server-routing fields. Keys
     * tied to an API level are left out on older devices rather than set to null.
     */
    public static final JSONObject deviceInfo(Context context) throws JSONException {
        NetProbeKt companion = BlackBoxRecorder.Companion;
        JSONObject info = new JSONObject().put("red", networkInfo(context));
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        info.put("ahorro_bateria", powerManager.isPowerSaveMode());
        // getCurrentThermalStatus exists from API 29, so earlier versions report no "calor" key.
        if (Build.VERSION.SDK_INT >= 29) {
            info.put("calor", powerManager.getCurrentThermalStatus());
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Dividing by 1048576 turns bytes into whole mebibytes, rounding down: 3221225472
        // available bytes give 3072.
        info.put("ram_libre_mb", memoryInfo.availMem / ((long) 1048576)).put("ram_total_mb", memoryInfo.totalMem / ((long) 1048576)).put("ram_baja", memoryInfo.lowMemory).put("telefono_de_poca_ram", activityManager.isLowRamDevice());
        // SOC_MANUFACTURER and SOC_MODEL exist from API 31; earlier versions report Build.HARDWARE
        // instead.
        info.put("chip", Build.VERSION.SDK_INT >= 31 ? Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL : Build.HARDWARE);
        String[] abis = Build.SUPPORTED_ABIS;
        // Takes the first, most preferred supported ABI; an empty array yields "?".
        String abi = abis.length == 0 ? null : abis[0];
        info.put("abi", abi == null ? "?" : abi);
        boolean byIp = DomainRouter.getActiveBase() != null;
        info.put("servidor_por_ip", byIp);
        // The reason is added only when DomainRouter.getActiveBase returned non-null.
        if (byIp) {
            info.put("por_que_ip", DomainRouter.lastReason);
        }
        info.put("puerta", DomainRouter.getHostLabel());
        return info;
    }

    public static final String formatBytes(long bytes) {
        NetProbeKt companion = BlackBoxRecorder.Companion;
        // Example: 1572864 bytes give "1.5 MB". Below 1048576, integer division gives whole KB, so
        // 1536 gives "1 KB" and 500 gives "0 KB".
        if (bytes >= 1048576L) {
            return String.format(Locale.ROOT, "%.1f MB", Arrays.copyOf(new Object[]{Double.valueOf(((double) bytes) / 1048576.0d)}, 1));
        }
        return (bytes / ((long) 1024)) + " KB";
    }

    public static final String shortenUrl(Uri uri) {
        NetProbeKt companion = BlackBoxRecorder.Companion;
        String host = uri.getHost();
        String hostText = host == null ? "?" : host;
        String lastPathSegment = uri.getLastPathSegment();
        // A null host becomes "?" and a null last segment becomes empty, so a URI with neither
        // prints "?/…/". The middle of the path is always replaced by the ellipsis, and the last
        // segment goes through StringUtils.truncate with 40.
        return hostText + "/\u2026/" + StringUtils.truncate(lastPathSegment == null ? "" : lastPathSegment, 40);
    }

    /**
     * Maps 1 to 4 to fixed labels; any other phase prints as "otro(" plus the number, so 9 gives
     * "otro(9)".
     */
    public static final String phaseName(int phase) {
        NetProbeKt companion = BlackBoxRecorder.Companion;
        if (phase == 1) {
            return "trozo";
        }
        if (phase == 2) {
            return "inicio";
        }
        if (phase == 3) {
            return "clave";
        }
        return phase == 4 ? "lista" : "otro(" + phase + ")";
    }

    /**
     * Walks the cause chain, at most 4 throwables deep, and turns each one into a short part. It
     * joins the parts outermost first, strips matches of BlackBoxRecorder.addressSuffixPattern and
     * keeps at most 320 characters. A null error never enters the loop and yields an empty string.
     */
    public static String describeError(Throwable error) {
        ArrayList<String> parts = new ArrayList<>();
        int depth = 0;
        while (error != null && depth < 4) {
            String fallback = "?";
            String part;
            // HTTP errors report the status code and request host, so a 404 from host cdn gives
            // "HTTP 404 de cdn"; a null host prints "?".
            if (error instanceof InvalidResponseCodeException) {
                int code = ((InvalidResponseCodeException) error).responseCode;
                String host = ((InvalidResponseCodeException) error).dataSpec.uri.getHost();
                if (host != null) {
                    fallback = host;
                }
                part = "HTTP " + code + " de " + fallback;
            } else if (error instanceof UnknownHostException) {
                // For UnknownHostException the message stands in for the host name, with "?" when
                // it is null.
                String hostMessage = ((UnknownHostException) error).getMessage();
                if (hostMessage != null) {
                    fallback = hostMessage;
                }
                part = "DNS no encontró ".concat(fallback);
            } else {
                String simpleName = error.getClass().getSimpleName();
                String errorMessage = error.getMessage();
                // Other throwables show their simple class name plus the message passed through
                // StringUtils.truncate with 110; a null message leaves just the class name.
                part = simpleName + (errorMessage != null ? ": ".concat(StringUtils.truncate(errorMessage, 110)) : "");
            }
            // Skips a part equal to the one just added, so a wrapper carrying the same class and
            // message as its cause appears once.
            if (!Intrinsics.areEqual(CollectionsKt.lastOrNull(parts), part)) {
                parts.add(part);
            }
            // Stops on a throwable that reports itself as its cause; longer cycles are still
            // bounded by the 4-level limit.
            if (error.getCause() == error) {
                break;
            }
            error = error.getCause();
            depth++;
        }
        // A limit of -1 puts no cap on the number of parts, so the "..." marker is never added
        // here.
        String joined = CollectionsKt.joinToString(parts, " ← ", "", "", -1, "...", null);
        // Example: RuntimeException("boom") caused by an HTTP 503 from host api gives
        // "RuntimeException: boom ← HTTP 503 de api", before pattern removal and the 320-character
        // cut.
        return StringsKt.take(BlackBoxRecorder.addressSuffixPattern.replace(joined, ""), 320);
    }

    public static void launchOnce(Context context, String message) {
        // getClass() on a null argument throws NullPointerException here, before the in-flight
        // flag is touched.
        context.getClass();
        message.getClass();
        // Only one upload runs at a time: calls made while it runs return at once, even with a
        // different message. The upload clears the flag when it ends.
        if (!BlackBoxRecorder.fixInFlight.compareAndSet(false, true)) {
            return;
        }
        // The job runs in a fresh IO-dispatcher scope that nothing here keeps or cancels.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CacheCleanupCoroutine(context, message, null, 1));
    }

    /**
     * Returns early with only "tipo" set when there is no active network ("sin red") or its
     * capabilities are unavailable ("?"). Otherwise it adds transport, flags and bandwidth, plus
     * Wi-Fi and private-DNS fields where the API level allows.
     */
    public static JSONObject networkInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        ConnectivityManager connectivityManager = context.getSystemService(ConnectivityManager.class);
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            JSONObject result = info.put("tipo", "sin red");
            // put returns the same object, so result is info itself.
            result.getClass();
            return result;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            JSONObject result = info.put("tipo", "?");
            result.getClass();
            return result;
        }
        // Transports 1, 0 and 3 are Wi-Fi, cellular and Ethernet. Because of the test order, a
        // network reporting both Wi-Fi and cellular is labelled wifi.
        info.put("tipo", networkCapabilities.hasTransport(1) ? "wifi" : networkCapabilities.hasTransport(0) ? "celular" : networkCapabilities.hasTransport(3) ? "cable" : "otra");
        info.put("vpn", networkCapabilities.hasTransport(4));
        // Transport 4 is VPN; capability 16 is VALIDATED, set when the system has confirmed
        // internet access on this network.
        info.put("comprobada", networkCapabilities.hasCapability(16));
        // Capability 11 is NOT_METERED, so "medida" is true on a metered network.
        info.put("medida", !networkCapabilities.hasCapability(11));
        // These are the system's bandwidth estimates in kbps, not measured throughput.
        info.put("bajada_kbps", networkCapabilities.getLinkDownstreamBandwidthKbps()).put("subida_kbps", networkCapabilities.getLinkUpstreamBandwidthKbps());
        WifiInfo wifiInfo = null;
        // getTransportInfo exists from API 31; before that, no RSSI (dBm), link speed (Mbps) or
        // frequency (MHz) is added.
        if (Build.VERSION.SDK_INT >= 31) {
            TransportInfo transportInfo = networkCapabilities.getTransportInfo();
            if (transportInfo instanceof WifiInfo) {
                wifiInfo = (WifiInfo) transportInfo;
            }
            if (wifiInfo != null) {
                info.put("wifi_dbm", wifiInfo.getRssi()).put("wifi_mbps", wifiInfo.getLinkSpeed()).put("wifi_mhz", wifiInfo.getFrequency());
            }
        }
        // Private DNS state comes from LinkProperties from API 28; the server name is added only
        // when one is set.
        if (Build.VERSION.SDK_INT >= 28) {
            LinkProperties linkProperties = connectivityManager.getLinkProperties(activeNetwork);
            if (linkProperties != null) {
                info.put("dns_privado", linkProperties.isPrivateDnsActive());
                String serverName = linkProperties.getPrivateDnsServerName();
                if (serverName != null) {
                    info.put("dns_privado_servidor", serverName);
                }
            }
        }
        // Status 3 is RESTRICT_BACKGROUND_STATUS_ENABLED: Data Saver is on and this app is not
        // exempt.
        info.put("ahorro_datos", connectivityManager.getRestrictBackgroundStatus() == 3);
        return info;
    }

    /**
     * Returns a plain text line, not JSON. marks needs at least three entries; the spans are
     * startMs→marks[0], marks[0]→marks[1], marks[1]→marks[2] and marks[2]→now. Example: start
     * 1000, marks {1200, 1500, 2600} and uptime 3000 give espera 200, enlace 300, lista 1100 and
     * vuelta 400.
     */
    public static String streamsJson(String tag, long startMs, long[] marks, long totalMs) {
        tag.getClass();
        // The last span ends at the current uptime, so startMs and marks need to come from the
        // same SystemClock.uptimeMillis clock.
        long now = SystemClock.uptimeMillis();
        String text = "SONDA tramos " + tag + " " + totalMs + "ms: espera " + formatDelta(startMs, marks[0]) + " · enlace " + formatDelta(marks[0], marks[1]) + " · lista " + formatDelta(marks[1], marks[2]) + " · vuelta " + formatDelta(marks[2], now);
        // totalMs is used as given, not recomputed; only values above 3000 add "(lenta)", so
        // exactly 3000 does not.
        if (totalMs > 3000) {
            text = text + " (lenta)";
        }
        return text;
    }

    /**
     * Zero or negative timestamps count as unset and yield "?". Otherwise it returns the raw
     * difference, which is negative when to precedes from: (1500, 1200) gives "-300".
     */
    public static final String formatDelta(long from, long to) {
        if (from > 0L && to > 0L) {
            return String.valueOf(to - from);
        }
        return "?";
    }
}
