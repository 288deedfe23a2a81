/*
 * Keeps a per-session timeline of short text events from stream playback, together with stall,
 * load and image counters, and turns it into JSON reports. startSession resets the instance and
 * registers it in activeRecorders; addEvent records only while sessionName is non-empty, so calls
 * before startSession or after closeViewing are dropped. closeOpening and closeViewing decide
 * whether a session is sent through sendReport, handed to submitPending, or skipped. Static state
 * is shared by every recorder: recentClosings and recentOpenTimes are guarded by lock, and the
 * event lists of each instance are guarded by synchronizing on that instance.
 */
package app.stream;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.exoplayer.ExoPlayer;



import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BlackBoxRecorder {
    /**
     * A single shared monitor. netProbe and Companion alias the same instance, so synchronizing on
     * any of the three names guards recentClosings and recentOpenTimes.
     */
    public static final NetProbeKt lock = new NetProbeKt();
    public static final NetProbeKt netProbe = lock;
    public static final NetProbeKt Companion = lock;
    /**
     * A case-insensitive keyword pattern. In this class it is used only by saveProvisional, to
     * decide whether its own note is rescuable.
     */
    public static final kotlin.text.Regex errorPattern = new kotlin.text.Regex("(?i)error|✗|fall|corte|cort[óo]|par[óo]n|http [45]\\d\\d|exception|imagen|enlace|no dio|rind|agot|apagad|red:|plano|pantalla|tope|lenta|sin lista|carrera|respaldo|sonido turno");
    /**
     * Any event text containing this pattern sets soundLost, and soundLost alone is enough for
     * closeViewing to report a viewing that had no stalls or cuts.
     */
    public static final kotlin.text.Regex soundLostPattern = new kotlin.text.Regex("SONIDO turno (perdido|NEGADO)");
    /**
     * Strips a trailing " from /<address>" part and an optional " (port N)" part, so the same
     * failure against different addresses merges into one entry.
     */
    public static final kotlin.text.Regex addressSuffixPattern = new kotlin.text.Regex(" from /[0-9a-fA-F.:%]*(?: \\(port \\d+\\))?");
    /**
     * Weak keys let a recorder that nobody references drop out of the set even if closeViewing
     * never ran. Code guards the set by synchronizing on it.
     */
    public static final Set activeRecorders = Collections.newSetFromMap(new WeakHashMap());
    /**
     * Elapsed-realtime stamps of the reports sent within the last hour, oldest first. sendReport
     * trims this deque and checks its size.
     */
    public static final kotlin.collections.ArrayDeque recentOpenTimes = new kotlin.collections.ArrayDeque();
    /**
     * Maps a closing key to the elapsed time it was sent at. closeOpening purges entries older
     * than ten minutes on each check.
     */
    public static final HashMap recentClosings = new HashMap();
    public static final AtomicBoolean fixInFlight = new AtomicBoolean(false);
    public static final AtomicBoolean fixCompleted = new AtomicBoolean(false);
    /**
     * The elapsed time of the latest createLogger call across all recorders. A value of 0 means no
     * player has been created yet.
     */
    public static volatile long lastPlayerStartMs = 0;

    public final Context appContext;
    public final String location;
    /**
     * An empty string means no session is open. The field is volatile because addEvent and the
     * close methods read it outside any lock.
     */
    public volatile String sessionName;

    /**
     * The first entries of a session, up to caja_negra.max_inicio. They are never trimmed.
     */
    public final ArrayList events;
    /**
     * Holds entries that arrive after events is full. The oldest are removed from the front once
     * the queue exceeds caja_negra.max_cola.
     */
    public final kotlin.collections.ArrayDeque pendingEvents;
    /**
     * Holds flagged entries removed from the queue, up to caja_negra.max_rescatados, so they still
     * appear in the report.
     */
    public final ArrayList rescuedEvents;
    /**
     * Counts entries lost to queue trimming. buildReport reports it as "saltados".
     */
    public int droppedEvents;
    /**
     * The baseline for event timestamps, which are stored in milliseconds relative to this value.
     */
    public long startElapsedMs;
    /**
     * The wall-clock start time. It is the first part of every session key.
     */
    public long startWallMs;

    public String tag;

    public String channelName;

    public String origin;
    public boolean isPreview;
    public JSONObject lastResult;
    /**
     * -1 means unset. startSession and the constructor both restore -1.
     */
    public long provisionalMs;
    public long imageMs;
    public int stallCount;
    public boolean soundLost;
    public long stallStartMs;
    public long stallDurationMs;
    public int loadErrors;
    public int loadsOk;
    public long imageLoadMs;
    public long lastCutMs;
    public long lastEventMs;
    public JSONObject contextInfo;
    /**
     * Held weakly so the recorder never keeps a released player alive. sendReport reads it to take
     * a state snapshot.
     */
    public WeakReference playerRef;
    /**
     * Incremented by each createLogger call and reset to 0 by startSession.
     */
    public int playerGeneration;
    public int pendingCounter;
    public int pendingRetries;
    /**
     * Runs the delayed provisional task on the main looper. Every start and close removes all of
     * its callbacks.
     */
    public final Handler mainHandler;

    /**
     * Keeps the application context rather than the caller's context, so the recorder does not
     * hold on to an Activity.
     */
    public BlackBoxRecorder(Context context, String location) {
        this.location = location;
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.events = new ArrayList();
        this.pendingEvents = new kotlin.collections.ArrayDeque();
        this.rescuedEvents = new ArrayList();
        this.sessionName = "";
        this.imageMs = -1L;
        this.imageLoadMs = -1L;
        this.lastEventMs = -1L;
        this.tag = "";
        this.channelName = "";
        this.origin = "";
        this.provisionalMs = -1L;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void startSession(String str, String str2, String str3, String str4, boolean preview) {
        try {
            str.getClass();
            str2.getClass();
            str3.getClass();
            str4.getClass();
            // Cancels a delayed task left over from the previous session before any state is
            // reset.
            this.mainHandler.removeCallbacksAndMessages(null);
            // Resets the fields under the same monitor that addEvent and buildReport use, so
            // neither can see a half-cleared session.
            synchronized (this) {
                this.events.clear();
                this.pendingEvents.clear();
                this.rescuedEvents.clear();
                this.droppedEvents = 0;
                this.sessionName = str;
                this.startElapsedMs = SystemClock.elapsedRealtime();
                this.startWallMs = System.currentTimeMillis();
                this.tag = str2;
                this.channelName = str3;
                this.origin = str4;
                this.isPreview = preview;
                this.lastResult = null;
                this.provisionalMs = -1L;
                this.imageMs = -1L;
                this.stallCount = 0;
                this.soundLost = false;
                this.stallStartMs = 0L;
                this.stallDurationMs = 0L;
                this.loadErrors = 0;
                this.loadsOk = 0;
                this.imageLoadMs = -1L;
                this.lastCutMs = 0L;
                this.lastEventMs = -1L;
                this.playerRef = null;
                this.pendingRetries = 0;
                this.pendingCounter = 0;
                this.playerGeneration = 0;
            }
            JSONObject deviceInfo;
            try {
                Context context = this.appContext;
                context.getClass();
                deviceInfo = NetProbeKt.buildDeviceInfo(context);
            } catch (Exception e) {
                deviceInfo = new JSONObject().put("error", NetProbeKt.describeError(e));
            }
            this.contextInfo = deviceInfo;
            Set set = activeRecorders;
            set.getClass();
            synchronized (set) {
                set.add(this);
            }
            Context context2 = this.appContext;
            context2.getClass();
            NetProbeKt.launchOnce(context2, str2);
            RemoteApi api = RemoteApi.instance;
            int boxLimit = RemoteApi.boxLimit;
            // A provisional copy is scheduled only for non-preview sessions with boxLimit above 1.
            // The delay is min(boxLimit, the setting clamped to 500..60000, default 2000). For
            // example, boxLimit 8000 gives 2000 ms and boxLimit 1500 gives 1500 ms.
            if (!preview && boxLimit > 1) {
                this.mainHandler.postDelayed(new DispatchRunnable(this, 16, str), Math.min(boxLimit, (int) AppSettings.getLong("caja_negra.provisional_ms", 2000, 500, 60000)));
            }
        } catch (Throwable th) {
            // Passes checked exceptions such as JSONException through unchanged.
            throw rethrow(th);
        }
    }

    /**
     * Records the closing of the opening phase as an event and then chooses an outcome. A
     * non-empty "catador" field ends it there. A boxLimit of 0 or less submits it as pending. A
     * boxLimit of 1 always sends a report. Otherwise fast "SE VE" or "SALIO SIN VER" results are
     * skipped, and the rest are sent only if their key is new within ten minutes.
     */
    public final void closeOpening(String str, String str2) throws JSONException {
        str.getClass();
        // No open session, so there is nothing to close.
        if (this.sessionName.length() == 0) {
            return;
        }
        JSONObject result;
        try {
            result = new JSONObject(str2);
        } catch (Exception e) {
            // Unparseable text is ignored silently and lastResult keeps its previous value.
            return;
        }
        this.lastResult = result;
        // The opening is over, so the scheduled provisional copy is cancelled.
        this.mainHandler.removeCallbacksAndMessages(null);
        String verdict = result.optString("veredicto");
        long optLong = result.optLong("ms");
        // Integer division gives whole seconds; for example, ms 2750 gives "2 s".
        StringBuilder closingText = new StringBuilder("CIERRE de la apertura: ").append(verdict).append(" a los ").append(optLong / 1000);
        closingText.append(" s");
        addEvent(closingText.toString(), true);
        String optString3 = result.optString("catador");
        optString3.getClass();
        // With a non-empty "catador" field, neither a report nor a pending submission is made.
        if (optString3.length() > 0) {
            return;
        }
        RemoteApi api = RemoteApi.instance;
        int boxLimit = RemoteApi.boxLimit;
        if (boxLimit <= 0) {
            submitPending("apertura");
            return;
        }
        // Openings that were seen quickly are not reported, unless the limit is 1.
        if (boxLimit == 1
                || (kotlin.jvm.internal.Intrinsics.areEqual(verdict, "SALIO SIN VER") && AppSettings.getBoolean("caja_negra.salio_sin_ver", true))
                || !((kotlin.jvm.internal.Intrinsics.areEqual(verdict, "SE VE") || kotlin.jvm.internal.Intrinsics.areEqual(verdict, "SALIO SIN VER")) && optLong < boxLimit)) {
            // The key is built from canal|verdict, and for "SALIO SIN VER" also from cocina|por.
            // For example, with boxLimit 5000, a "SE VE" at 3000 ms skips to submitPending below,
            // while one at 7000 ms reaches this point.
            StringBuilder sb = new StringBuilder();
            sb.append(result.optString("canal"));
            sb.append("|");
            sb.append(verdict);
            if (kotlin.jvm.internal.Intrinsics.areEqual(verdict, "SALIO SIN VER")) {
                sb.append("|");
                sb.append(result.optString("cocina"));
                sb.append("|");
                sb.append(result.optString("por"));
            }
            String sb2 = sb.toString();
            // A limit of 1 bypasses deduplication.
            if (boxLimit == 1) {
                sendReport(str, "apertura", result);
                return;
            }
            boolean firstClosing = false;
            // Takes the same monitor as sendReport, so the check and the insert are atomic across
            // recorders.
            synchronized (lock) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                HashMap hashMap = recentClosings;
                Iterable entries = hashMap.entrySet();
                entries.getClass();
                // A closing key expires ten minutes after it was sent.
                kotlin.jvm.functions.Function1 isExpired = entry -> elapsedRealtime - ((Number) ((java.util.Map.Entry) entry).getValue()).longValue() > 600000L;
                // Expired keys are removed before the lookup, so a key sent eleven minutes ago
                // counts as new again.
                Iterator it = entries.iterator();
                while (it.hasNext()) {
                    if ((Boolean) isExpired.invoke(it.next())) {
                        it.remove();
                    }
                }
                // Only the first recorder to close with a given key within the window sends a
                // report. Later closings with that key fall through to submitPending.
                if (!hashMap.containsKey(sb2)) {
                    hashMap.put(sb2, Long.valueOf(elapsedRealtime));
                    firstClosing = true;
                }
            }
            if (!firstClosing) {
                submitPending("apertura");
                return;
            }
            sendReport(str, "apertura", result);
            return;
        }
        submitPending("apertura");
    }

    /**
     * Ends the session on every path: the finally block and the tail code both clear sessionName
     * and unregister the recorder. A null result or aborted=true closes the session without a
     * report. Otherwise the opening result is merged with the viewing fields and sent through
     * sendReport.
     */
    public final void closeViewing(String str, String str2, boolean aborted) throws JSONException {
        str.getClass();
        if (this.sessionName.length() == 0) {
            return;
        }
        if (str2 != null && !aborted) {
            try {
                JSONObject viewing;
                try {
                    viewing = new JSONObject(str2);
                } catch (Exception e) {
                    // This return still runs the finally block, so the session closes even when
                    // the text is unparseable.
                    return;
                }
                RemoteApi api = RemoteApi.instance;
                int boxLimit = RemoteApi.boxLimit;
                if (boxLimit <= 0) {
                    return;
                }
                int optInt = viewing.optInt("cortes");
                // A clean viewing is not reported unless boxLimit is 1. For example, 0 stalls, 0
                // cuts and no sound loss with a limit of 5000 sends nothing.
                if (boxLimit != 1 && this.stallCount == 0 && optInt == 0 && !this.soundLost) {
                    return;
                }
                addEvent("CIERRE del visionado: " + viewing.optLong("visto_s") + " s visto, " + this.stallCount + " parones, " + optInt + " cortes", true);
                JSONObject opening = this.lastResult;
                if (opening == null) {
                    opening = new JSONObject();
                }
                // Copies lastResult through its text form, so the fields added below do not change
                // the stored opening.
                JSONObject report = new JSONObject(opening.toString());
                // Overlays only these three keys, and only those the viewing result contains.
                for (String str3 : (List<String>) kotlin.collections.CollectionsKt.listOf(new String[]{"visto_s", "cortes", "full"})) {
                    if (viewing.has(str3)) {
                        report.put(str3, viewing.get(str3));
                    }
                }
                sendReport(str, "visionado", report);
                return;
            } finally {
                // Runs after a return as well as after an exception from sendReport.
                this.mainHandler.removeCallbacksAndMessages(null);
                this.sessionName = "";
                Set set = activeRecorders;
                set.getClass();
                synchronized (set) {
                    set.remove(this);
                }
            }
        }
        this.mainHandler.removeCallbacksAndMessages(null);
        this.sessionName = "";
        Set set = activeRecorders;
        set.getClass();
        synchronized (set) {
            set.remove(this);
        }
    }

    /**
     * For example, a start of 1000, session "A" and str "apertura" give "1000-A-apertura".
     */
    public final String buildSessionKey(String str) {
        return this.startWallMs + "-" + this.sessionName + "-" + str;
    }

    /**
     * Builds the session key now, while the session fields are current, and hands it together with
     * this recorder to a coroutine on the IO dispatcher.
     */
    public final void submitPending(String str) {
        String key = buildSessionKey(str);
        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new androidx.lifecycle.o_2(this, key, null, 3));
    }

    /**
     * Assembles a report from the session identity, the opening, the start context, a fresh
     * network reading, the counters, and a merged event list. Each event becomes a pair of
     * relative timestamp and text.
     */
    public final JSONObject buildReport(String str, JSONObject opening) throws JSONException {
        JSONObject put = new JSONObject().put("ap", this.sessionName).put("donde", this.location).put("tramo", str).put("apertura", opening);
        Context context = this.appContext;
        context.getClass();
        JSONObject put2 = put.put("v", DeviceInfo.getVersionCode(context));
        JSONObject startContext = this.contextInfo;
        if (startContext == null) {
            startContext = new JSONObject();
        }
        JSONObject put3 = put2.put("contexto", startContext);
        JSONObject endContext = new JSONObject();
        // If reading the network fails, contexto_fin is left as an empty object.
        try {
            Context context2 = this.appContext;
            context2.getClass();
            endContext.put("red", NetProbeKt.networkInfo(context2));
        } catch (Exception unused) {
        }
        JSONObject put4 = put3.put("contexto_fin", endContext);
        JSONObject put5 = put4.put("imagen_ms", this.imageMs);
        put5.put("parones", this.stallCount).put("parones_ms", this.stallDurationMs).put("errores_carga", this.loadErrors).put("cargas_ok", this.loadsOk);
        // Takes the lock shared with addEvent so the three lists are read as one consistent
        // snapshot.
        synchronized (this) {
            // The stable sort by relative timestamp puts rescued and queued entries back in
            // chronological order among the initial ones.
            List list = kotlin.collections.CollectionsKt.sortedWith(kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.plus(this.events, this.rescuedEvents), this.pendingEvents),
                    kotlin.comparisons.ComparisonsKt.compareBy(new kotlin.jvm.functions.Function1[]{entry -> ((TimedEntry) entry).timestamp}));
            JSONArray eventArray = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                TimedEntry timedEntry = (TimedEntry) it.next();
                JSONArray put6 = new JSONArray().put(timedEntry.timestamp);
                String str2 = timedEntry.name;
                // A repeated entry shows its count; for example, a count of 3 renders as "text
                // (×3)".
                if (timedEntry.count > 1) {
                    str2 = str2 + " (×" + timedEntry.count + ")";
                }
                eventArray.put(put6.put(str2));
            }
            put5.put("eventos", eventArray).put("saltados", this.droppedEvents);
        }
        return put5;
    }

    /**
     * Applies an hourly rate limit shared by all recorders. Above the limit it falls back to
     * submitPending. Otherwise it may log a player state snapshot, then builds the report and
     * writes it on the IO dispatcher with the provisional flag false.
     */
    public final void sendReport(final String str, final String str2, JSONObject opening) throws JSONException {
        boolean allowed;
        // At most a configured number of reports per hour.
        synchronized (lock) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            kotlin.collections.ArrayDeque openTimes;
            // Stamps are appended under this lock in time order, so removing from the front until
            // the head is within an hour leaves only recent sends.
            while (true) {
                openTimes = recentOpenTimes;
                if (openTimes.isEmpty()) {
                    break;
                }
                if (openTimes.isEmpty()) {
                    throw new NoSuchElementException("ArrayDeque is empty.");
                }
                if (elapsedRealtime - ((Number) openTimes.first()).longValue() <= 3600000L) {
                    break;
                }
                openTimes.removeFirst();
            }
            // The setting is clamped to 0..500 with a default of 30; 0 blocks every report. For
            // example, with 30 stamps in the last hour, the 31st report goes to submitPending.
            int boxMaxPerHour = (int) AppSettings.getLong("caja_negra.max_por_hora", 30, 0, 500);
            if (openTimes.size() < boxMaxPerHour) {
                openTimes.addLast(Long.valueOf(elapsedRealtime));
                allowed = true;
            } else {
                allowed = false;
            }
        }
        if (!allowed) {
            submitPending(str2);
            return;
        }
        Reference reference = this.playerRef;
        ExoPlayer exoPlayer = reference != null ? (ExoPlayer) reference.get() : null;
        // The player is queried only on its application looper. Calls from other threads skip the
        // snapshot.
        if (exoPlayer != null && kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), ((androidx.media3.exoplayer.ExoPlayer) exoPlayer).getApplicationLooper())) {
            try {
                androidx.media3.exoplayer.ExoPlayer cutter = (androidx.media3.exoplayer.ExoPlayer) exoPlayer;
                // The amount buffered ahead of the playhead, in ms.
                long bufferedMs = cutter.getBufferedPosition() - cutter.getCurrentPosition();
                String strStateName = NetProbeKt.stateName(cutter.getPlaybackState());
                androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) exoPlayer;
                String str3 = player.isLoading() ? "sí" : "no";
                androidx.media3.exoplayer.ExoPlayer player2 = (androidx.media3.exoplayer.ExoPlayer) exoPlayer;
                androidx.media3.common.Format format = player2.getVideoFormat();
                String str4 = format != null ? ", vídeo " + NetProbeKt.formatTrack(format) : ", sin vídeo";
                androidx.media3.exoplayer.ExoPlayer player3 = (androidx.media3.exoplayer.ExoPlayer) exoPlayer;
                androidx.media3.exoplayer.DecoderCounters decoderStats = player3.getVideoDecoderCounters();
                String str5 = decoderStats != null ? ", cuadros desde que arrancó su descodificador: " + NetProbeKt.describeCounts(decoderStats) : "";
                // This event is added before buildReport, so the snapshot appears in the report
                // being sent.
                addEvent("ESTADO al cerrar: " + strStateName + ", cojín " + bufferedMs + " ms, cargando " + str3 + str4 + str5, true);
            } catch (Exception ignored) {
            }
        }
        Context context = this.appContext;
        context.getClass();
        // The key and the report are built on this thread, before the asynchronous write starts.
        String strBuildSessionKey = buildSessionKey(str2);
        JSONObject report = buildReport(str2, opening);
        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                new BlackBoxWriter(context, strBuildSessionKey, false, str, report, null));
    }

    /**
     * Filters connection failures for a possible background probe, then, only while a session is
     * open, stores the cleaned and truncated text. A text equal to the newest entry increments
     * that entry's count instead of adding a new one. Entries beyond the initial list go to a
     * bounded queue, from which flagged entries can be rescued when trimmed.
     */
    public final void addEvent(String str, boolean rescuable) {
        str.getClass();
        // A failed connection may trigger a background probe of the host, at most every ten minutes.
        if (kotlin.text.StringsKt.contains(str, "failed to connect to ", false)) {
            // Probing is skipped when the debug.misstreams.sin_dns_cifrado property equals "1".
            if (!MisStreamsSigner.getSystemProperty("debug.misstreams.sin_dns_cifrado").equals("1")) {
                kotlin.text.MatchResult match = DohResolver.connectFailurePattern.find(str, 0);
                if (match != null) {
                    // Group 1 is the host, lowercased for use as a map key. Group 2 is the
                    // address.
                    String host = ((String) match.getGroupValues().get(1)).toLowerCase(Locale.ROOT);
                    host.getClass();
                    String address = (String) match.getGroupValues().get(2);
                    long currentTimeMillis = System.currentTimeMillis();
                    // Only host names are probed, and not while their domain is already marked suspicious.
                    if (DohResolver.isHostname(host) && ((Long) DohResolver.suspiciousUntil.getOrDefault(DohResolver.registrableDomain(host), 0L)) <= currentTimeMillis) {
                        ConcurrentHashMap nextProbeTimes = DohResolver.nextProbeTimes;
                        Long nextAllowed = (Long) nextProbeTimes.get(host);
                        if ((nextAllowed != null ? nextAllowed.longValue() : 0L) <= currentTimeMillis) {
                            // The next allowed time is stamped ten minutes ahead before the thread
                            // starts.
                            nextProbeTimes.put(host, currentTimeMillis + 600000L);
                            Thread thread = new Thread(new DispatchRunnable(host, 27, address));
                            // A daemon thread, so the probe never keeps the process alive.
                            thread.setDaemon(true);
                            thread.start();
                        }
                    }
                }
            }
        }
        // The probe above can run without a session, but recording requires one.
        if (this.sessionName.length() == 0) {
            return;
        }
        if (soundLostPattern.containsMatchIn(str)) {
            this.soundLost = true;
        }
        // The address suffix is stripped only when " from /" is present.
        String cleaned = kotlin.text.StringsKt.contains(str, " from /", false)
                ? addressSuffixPattern.replace(str, "")
                : str;
        // The timestamp is relative to startSession.
        long elapsedRealtime = SystemClock.elapsedRealtime() - this.startElapsedMs;
        synchronized (this) {
            kotlin.collections.ArrayDeque pending = this.pendingEvents;
            // The comparison uses the newest entry: the tail of the queue if it has one, otherwise
            // the last of events.
            TimedEntry timedEntry = pending.isEmpty() ? null : (TimedEntry) pending.last();
            if (timedEntry == null) {
                timedEntry = (TimedEntry) kotlin.collections.CollectionsKt.lastOrNull(this.events);
            }
            // Truncates to caja_negra.max_texto (80..2000, default 240) before comparing, so texts
            // that differ only past that limit merge.
            String truncated = kotlin.text.StringsKt.take(cleaned, (int) AppSettings.getLong("caja_negra.max_texto", 240, 80, 2000));
            // Consecutive identical texts collapse into one entry whose count grows; for example,
            // three equal calls in a row leave a single entry.
            if (timedEntry == null || !timedEntry.name.equals(truncated)) {
                TimedEntry timedEntry2 = new TimedEntry(
                        elapsedRealtime,
                        truncated,
                        rescuable);
                int boxMaxInitial = (int) AppSettings.getLong("caja_negra.max_inicio", 140, 20, 2000);
                // The first max_inicio distinct entries are kept permanently.
                if (this.events.size() < boxMaxInitial) {
                    this.events.add(timedEntry2);
                    return;
                }
                // For example, with max_cola 220, the 221st queued entry forces the oldest one
                // out. That entry is rescued if it is flagged and there is room, and otherwise
                // counted in droppedEvents.
                this.pendingEvents.addLast(timedEntry2);
                while (true) {
                    int boxMaxQueue = (int) AppSettings.getLong("caja_negra.max_cola", 220, 20, 4000);
                    if (this.pendingEvents.size() <= boxMaxQueue) {
                        return;
                    }
                    TimedEntry timedEntry3 = (TimedEntry) this.pendingEvents.removeFirst();
                    if (timedEntry3.flag && this.rescuedEvents.size() < (int) AppSettings.getLong("caja_negra.max_rescatados", 120, 0, 2000)) {
                        this.rescuedEvents.add(timedEntry3);
                    } else {
                        this.droppedEvents++;
                    }
                }
            }
            timedEntry.count++;
        }
    }

    /**
     * Stores a weak reference to the player, increments the generation, and measures the time
     * since the previous player creation in any recorder (-1 for the first). The logger receives
     * all of these.
     */
    public final PlayerEventLogger2 createLogger(androidx.media3.exoplayer.ExoPlayer cutter) {
        this.playerRef = new WeakReference(cutter);
        int generation = ++this.playerGeneration;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long previousStart = lastPlayerStartMs;
        long sincePrevious = previousStart > 0 ? elapsedRealtime - previousStart : -1L;
        lastPlayerStartMs = elapsedRealtime;
        return new PlayerEventLogger2(this, cutter, generation, sincePrevious);
    }

    /**
     * Writes a provisional report with the flag set to true. The opening is a copy of lastResult,
     * or, when none exists, a "SIN TERMINAR" entry with the channel clipped to 70 characters, the
     * elapsed ms and the device JSON.
     */
    public final void saveProvisional(String str) {
        try {
            JSONObject previous = this.lastResult;
            Context context = this.appContext;
            JSONObject opening;
            if (previous == null) {
                JSONObject put = new JSONObject().put("canal", kotlin.text.StringsKt.take(this.channelName, 70)).put("origen", this.origin).put("veredicto", "SIN TERMINAR").put("ms", SystemClock.elapsedRealtime() - this.startElapsedMs);
                JSONObject deviceJson;
                try {
                    context.getClass();
                    deviceJson = DeviceInfo.buildDeviceJson(context);
                } catch (Exception unused) {
                    deviceJson = new JSONObject();
                }
                opening = put.put("aparato", deviceJson);
            } else {
                // Copies lastResult so that buildReport's use does not share the stored object.
                opening = new JSONObject(previous.toString());
            }
            // The rescuable flag comes from matching errorPattern against the note's own text.
            addEvent("(copia provisional en el teléfono, por si la app se cierra)", errorPattern.containsMatchIn("(copia provisional en el teléfono, por si la app se cierra)"));
            context.getClass();
            String tag = this.tag;
            String strBuildSessionKey = buildSessionKey(str);
            opening.getClass();
            JSONObject report = buildReport(str, opening).put("provisional", true);
            report.getClass();
            kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                    new BlackBoxWriter(context, strBuildSessionKey, true, tag, report, null));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure, the cast is unchecked and the original Throwable propagates as it
        // is. The return type lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
