/*
 * Chooses the base URL that network requests go to, and keeps small per-user settings in one
 * private preferences file. getCandidates merges a fixed list, remote entries and signer-supplied
 * entries. When a request fails, getProbe, selectBase or findFallbackBase test the other bases,
 * and storeGoodBase records the winner in activeHost, pinnedHost, retryAtMs and preferences.
 * getActiveBase and rewriteUrl then send URLs under the main domain to that base; once retryAtMs
 * passes, getActiveBase starts a BackgroundTask thread. State lives in volatile fields and atomic
 * flags so any thread can read it, while probe creation is serialised on lock.
 */
package app.stream

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import app.media.ui.ViewTask
import app.net.ProbeTask
import app.tasks.BackgroundTask
import com.dorvaro.mirror.MainActivity
import kotlinx.coroutines.delay
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.LinkedHashSet
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

/**
 * All routing state is held in singleton fields, so every caller in the process sees the same
 * chosen base.
 */
object DomainRouter {
    /**
     * When this main domain is the effective base, getActiveBase returns null and rewriteUrl
     * leaves URLs unchanged.
     */
    private const val PROPIO = "https://stream-portal.example"

    // Java callers reach the object through this name.
    @JvmField
    val instance = this

    /**
     * getCandidates always places these fixed candidates first, and parseEntries drops remote
     * entries with the same url. The boolean is the propio flag that isOwnEndpoint checks.
     */
    @JvmField
    val FIJOS = listOf(
        StreamEndpoint(PROPIO, true),

        StreamEndpoint("https://203.0.113.10", true),

        StreamEndpoint("https://edge-relay.example", false),

        StreamEndpoint("https://203.0.113.20", true)
    )

    /**
     * One preferences file is shared by routing state, playback progress, favourites and profile
     * settings.
     */
    private const val PREFS = "misstreams"
    /**
     * storeGoodBase always writes or removes this key together with the wall-clock time of the
     * save below.
     */
    private const val KEY_GOOD = "puerta_buena"
    private const val KEY_GOOD_MS = "puerta_buena_ms"
    /**
     * This is the default recheck delay of ten minutes before jitter, used unless a debug property
     * overrides it.
     */
    private const val AGOTADO_MS = 600_000L

    /**
     * storeGoodBase needs this to persist the chosen base; while it is null the choice stays in
     * memory only.
     */
    @JvmField
    @Volatile var appContext: Context? = null

    /**
     * Holds the chosen base other than the main domain, or null when the main domain is in use.
     */
    @JvmField
    @Volatile var activeHost: String? = null

    /**
     * Holds the elapsedRealtime after which getActiveBase starts a background recheck; storing the
     * main domain sets it to 0.
     */
    @JvmField
    @Volatile var retryAtMs: Long = 0

    /**
     * first is the base being overridden and second is the base to use instead. getActiveBase
     * honours it only when first equals the active base, or equals PROPIO when none is active.
     * storeGoodBase clears it.
     */
    @JvmField
    @Volatile var pinnedHost: Pair<String, String>? = null

    @JvmField
    @Volatile var backupHost: Pair<String, String>? = null
    /**
     * storeGoodBase calls provide() on this only when it clears a pinned host in favour of a base
     * other than the main domain.
     */
    @JvmField
    @Volatile var listener: ConfigProvider? = null

    /**
     * Holds the most recent probe, which getProbe reuses for the same original base.
     */
    @JvmField
    @Volatile var probe: Probe? = null

    /**
     * getCandidates merges these extra candidates after FIJOS and before the signer's entries.
     */
    @JvmField
    @Volatile var remoteEntries: List<StreamEndpoint> = emptyList()
    /**
     * getActiveBase sets this before starting the recheck thread, so no second thread starts while
     * it stays true; this code never clears it.
     */
    @JvmField
    val refreshing = AtomicBoolean(false)
    /**
     * Guards the creation and reuse of probe in getProbe.
     */
    @JvmField
    val lock = Any()

    /**
     * Lets only one findFallbackBase search run at a time; every exit path of that method resets
     * it.
     */
    @JvmField
    val backgroundSearching = AtomicBoolean(false)
    /**
     * findFallbackBase returns null without searching before this elapsedRealtime, which it sets
     * after a round in which no base answered.
     */
    @JvmField
    @Volatile var cooldownUntilMs: Long = 0
    /**
     * Holds the error description behind the last switch, with "+sello" appended when the beacon
     * list changed the outcome.
     */
    @JvmField
    @Volatile var lastReason: String = ""

    /**
     * Returns the base requests should use, or null for the main domain. Example: activeHost is
     * the edge relay and pinnedHost is (edge relay, X), so X is returned; if the pair's first were
     * anything else, the edge relay itself is returned.
     */
    @JvmStatic
    fun getActiveBase(): String? {
        val active = activeHost
        // Once the recheck time passes, a single recheck thread is started; compareAndSet stops
        // concurrent callers from starting more.
        if (active != null && SystemClock.elapsedRealtime() >= retryAtMs) {
            if (refreshing.compareAndSet(false, true)) {
                Thread(BackgroundTask(10)).start()
            }
        }
        val snap = pinnedHost
        // A pinned pair applies only to the base it was pinned for, with PROPIO standing in for
        // having no active host.
        val pinnedBase = if (snap != null && snap.first == (active ?: PROPIO)) snap.second else null
        val effective = pinnedBase ?: active
        // The main domain maps to null, so callers keep their original URLs.
        return if (effective == null || effective == PROPIO) null else effective
    }

    /**
     * These getters read the per-id keys that saveVodProgress writes, returning 0 or false when a
     * key is absent.
     */
    @JvmStatic
    fun getVodPosition(context: Context, id: String): Long =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("vod_pos_$id", 0L)

    @JvmStatic
    fun getVodDuration(context: Context, id: String): Long =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("vod_dur_$id", 0L)

    @JvmStatic
    fun isVodWatched(context: Context, id: String): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("vod_visto_$id", false)

    @JvmStatic
    fun getVodTimestamp(context: Context, id: String): Long =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("vod_ts_$id", 0L)

    /**
     * Stores the resume position, watched flag and timestamp for one id, then asks SyncManager to
     * schedule a sync.
     */
    @JvmStatic
    fun saveVodProgress(context: Context, id: String, pos: Long, dur: Long) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        // Positions under 30 s or within the last 90 s are not kept. Example: with dur 3_600_000
        // and pos 3_550_000, the position is past 3_510_000, so both keys are removed and the item
        // is marked watched below.
        if (pos < 30_000L || (dur > 0 && pos > dur - 90_000L)) {
            editor.remove("vod_pos_$id").remove("vod_dur_$id")
        } else {
            editor.putLong("vod_pos_$id", pos)
            // A duration of 0 or less is not written, so any earlier stored duration stays.
            if (dur > 0) {
                editor.putLong("vod_dur_$id", dur)
            }
        }
        // This is the only place the watched flag is written, and this code never clears it.
        if (dur > 0 && pos > dur - 90_000L) {
            editor.putBoolean("vod_visto_$id", true)
        }
        // The timestamp is refreshed on every call, even when the position was removed.
        editor.putLong("vod_ts_$id", System.currentTimeMillis()).apply()
        SyncManager.scheduleSync(context)
    }

    /**
     * An empty id returns an empty string without reading preferences; otherwise this returns the
     * stored series id, or an empty string.
     */
    @JvmStatic
    fun getVodSeries(context: Context, id: String): String = if (id.isEmpty()) {
        ""
    } else {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("vod_serie_$id", "") ?: ""
    }

    /**
     * saveLastWatched under the name the film sheet calls: its series key (the first season's id,
     * which the sheet reads "vod_ultimo_" under), the season shown, the episode.
     */
    @JvmStatic
    fun markWatched(context: Context, serieId: String, temporada: String, episodioId: String) =
        saveLastWatched(context, serieId, temporada, episodioId)

    /**
     * Season and episode are stored together as one "season|episode" string under the series id.
     */
    @JvmStatic
    fun saveLastWatched(context: Context, serieId: String, temporada: String, episodioId: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString("vod_ultimo_$serieId", "$temporada|$episodioId").apply()
    }

    /** getServerSetting under the name the periodic task reads. */
    @JvmStatic
    fun getSavedServer(context: Context): String = getServerSetting(context)

    /**
     * Returns the stored server string, or PROPIO when it is blank or is the retired address.
     */
    @JvmStatic
    fun getServerSetting(context: Context): String {
        val server = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("server", "") ?: ""
        // an old plain-http server setting is replaced by the main domain
        if (!server.isBlank() && server.trim().removePrefix("http://").trimEnd('/') != "203.0.113.10:8000") {
            return server
        }
        return PROPIO
    }

    @JvmStatic
    fun resolveBaseUrl(context: Context): String {
        val server = getServerSetting(context).trim()
        val base = (if (!server.startsWith("http://") && !server.startsWith("https://")) "http://$server" else server)
            .trimEnd('/')
        if (base == PROPIO) {
            val active = getActiveBase()
            if (active != null) {
                return active
            }
        }
        return base
    }

    /** getOpenIn under the name the profile screen uses. */
    @JvmStatic
    fun getOpenChannel(context: Context): String = getOpenIn(context)

    /** getOpenIn under the name MainActivityTask2 uses. */
    @JvmStatic
    fun getSection(context: Context): String = getOpenIn(context)

    /**
     * Returns an empty string when no choice has been stored yet.
     */
    @JvmStatic
    fun getOpenIn(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("abrir_en", "") ?: ""

    // Java callers store the choice under this name.
    @JvmStatic
    fun setOpenChannel(context: Context, value: String) = setOpenIn(context, value)

    /**
     * Stores the choice with its time, and reports an event only when the value changed, tagged
     * "bienvenida" when nothing was stored before.
     */
    @JvmStatic
    fun setOpenIn(context: Context, value: String) {
        val previous = getOpenIn(context)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("abrir_en", value)
            .putLong("abrir_en_t", System.currentTimeMillis())
            .apply()
        if (value != previous) {
            EventReporter.report(0, if (previous.isEmpty()) "bienvenida" else "bienvenida_cambio", value)
        }
    }

    /**
     * Returns "Mi perfil" when no name has been stored.
     */
    @JvmStatic
    fun getProfileName(activity: MainActivity): String =
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("profile_name", "Mi perfil") ?: "Mi perfil"

    @JvmStatic
    fun setProfileName(activity: MainActivity, name: String) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("profile_name", name.trim()).apply()
    }

    @JvmStatic
    fun setChannelCountry(context: Context, country: String) {
        // The value is trimmed but, unlike in setIpCountry, its case is kept.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("pais_canales", country.trim()).apply()
    }

    @JvmStatic
    fun setIpCountry(context: Context, country: String) {
        // The code is stored upper-cased with the root locale, so the result does not depend on
        // the device language.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("pais_ip", country.trim().uppercase(Locale.ROOT)).apply()
    }

    @JvmStatic
    fun getIpCountry(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("pais_ip", "") ?: ""

    /** getSelectorCountries under the name the channel screen uses. */
    @JvmStatic
    fun getCountrySelector(context: Context): String = getSelectorCountries(context)

    @JvmStatic
    fun getSelectorCountries(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("paises_selector", "") ?: ""

    @JvmStatic
    fun getCountryOverride(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("country_override", "") ?: ""

    @JvmStatic
    fun isDeveloperMode(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("modo_desarrollador", false)

    /**
     * The returned set comes from SharedPreferences and must not be changed in place, so
     * toggleFavorite copies it first.
     */
    @JvmStatic
    fun getFavorites(context: Context): Set<String> {
        val empty = emptySet<String>()
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet("fav_channels", empty) ?: empty
    }

    @JvmStatic
    fun isFavorite(context: Context, id: String): Boolean = getFavorites(context).contains(id)

    /**
     * The order is stored as newline-joined ids. Blank pieces are dropped, including the one that
     * splitting an empty string produces, so an unset order gives an empty list.
     */
    @JvmStatic
    fun getFavoriteOrder(context: Context): ArrayList<String> {
        val saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("fav_orden", "")
        return (saved ?: "").split('\n').filterTo(ArrayList()) { !it.isBlank() }
    }

    // Adds the id to the favourites, or removes it when it was already there; returns true when added.
    @JvmStatic
    fun toggleFavorite(context: Context, id: String): Boolean {
        val current = getFavorites(context)
        // A LinkedHashSet copy keeps the stored set untouched; a failed add means the id was
        // present, so it is removed instead.
        val updated = LinkedHashSet(current)
        val added = updated.add(id)
        if (!added) {
            updated.remove(id)
        }
        // The id is taken out of the order and, when added, put at the front. Example: from order
        // [a,b], toggling c gives [c,a,b], while toggling a gives [b].
        val order = getFavoriteOrder(context) - id
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putStringSet("fav_channels", updated)
            .putString("fav_orden", (if (added) listOf(id) + order else order).joinToString("\n"))
            .apply()
        val removed = !added
        // A change is recorded for sync only while SyncManager reports sync as active; removed
        // tells it which way the toggle went.
        if (SyncManager.isActive(context)) {
            SyncManager.recordChange(context, "favoritos", id, removed, JSONObject())
        }
        return added
    }

    @JvmStatic
    fun <T> sortByFavoriteOrder(activity: Context, items: ArrayList<T>): List<T> {
        // Maps each saved id to its position for the comparator; sortedWith returns a new list and
        // leaves items unchanged.
        val positions = getFavoriteOrder(activity).withIndex().associate { it.value to it.index }
        return items.sortedWith(FavoriteOrderComparator(positions, 1))
    }

    /** sortByFavoriteOrder under the name CanalActivity calls. */
    @JvmStatic
    fun <T> indexByHost(activity: Context, items: ArrayList<T>): List<T> = sortByFavoriteOrder(activity, items)

    /**
     * Returns an 8-character id. Once inst_id_estable is stored, it is returned unchanged on every
     * later call.
     */
    @JvmStatic
    fun getInstallId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var id = ""
        val stable = prefs.getString("inst_id_estable", "") ?: ""
        if (stable.isNotEmpty()) {
            return stable
        }
        val previous = prefs.getString("inst_id", "") ?: ""
        try {
            val androidId = Settings.Secure.getString(context.contentResolver, "android_id") ?: ""
            if (androidId.isNotEmpty()) {
                // SHA-256 of the Android ID plus a fixed suffix, as lowercase hex, keeping the
                // first 8 characters, which come from the first 4 digest bytes.
                val digest = MessageDigest.getInstance("SHA-256")
                    .digest((androidId + "misstreams").toByteArray(Charsets.UTF_8))
                id = digest.joinToString("") { String.format("%02x", it) }.take(8)
            }
        } catch (ex: Exception) {
            // falls back to the previous or a random id below
        }
        if (id.isEmpty()) {
            // Without an Android ID, the older inst_id is reused, or failing that the first 8
            // characters of a random UUID.
            id = if (previous.isEmpty()) UUID.randomUUID().toString().take(8) else previous
        }
        // The older inst_id value is copied to inst_id_prev; this write happens once, because
        // later calls return at the stable-id check.
        prefs.edit().putString("inst_id_estable", id).putString("inst_id_prev", previous).apply()
        return id
    }

    // Reads extra https entries from a JSON array; fixed hosts are skipped and at most six are kept.
    @JvmStatic
    fun parseEntries(json: String?): List<StreamEndpoint> = try {
        // Invalid json makes this throw, and the outer catch returns an empty list.
        val array = JSONArray(json)
        val entries = ArrayList<StreamEndpoint>()
        for (index in 0 until array.length()) {
            val item = array.optJSONObject(index)
            var entry: StreamEndpoint? = null
            if (item != null) {
                // Trailing slashes are trimmed so the url compares equal to FIJOS entries and fits
                // findEntryFor's prefix tests.
                val url = item.optString("url").trim().trimEnd('/')
                if (url.startsWith("https://") && FIJOS.none { it.url == url }) {
                    try {
                        // The flag is true unless carnet is exactly "propio"; a failing
                        // constructor just skips that item.
                        entry = StreamEndpoint(url, item.optString("carnet") != "propio")
                    } catch (ex: Exception) {
                    }
                }
            }
            if (entry != null) {
                entries.add(entry)
            }
        }
        // The limit applies after filtering, so the first six accepted entries are kept, in array
        // order.
        entries.take(6)
    } catch (ex: Exception) {
        emptyList()
    }

    @JvmStatic
    fun findEntryFor(streamUrl: String): Pair<String, String>? {
        for (entry in getCandidates()) {
            val base = entry.url
            if (streamUrl == base || streamUrl.startsWith("$base/") || streamUrl.startsWith("$base?")) {
                return base to streamUrl.removePrefix(base)
            }
        }
        return null
    }

    @JvmStatic
    fun isOwnEndpoint(host: String?, port: Int): Boolean {
        // Port -1 means the URL carried no port and is treated as 443; host comparison ignores
        // case, and only candidates flagged propio count.
        val wanted = if (port == -1) 443 else port
        for (entry in getCandidates()) {
            if (entry.propio && entry.host.equals(host, ignoreCase = true) && entry.port == wanted) {
                return true
            }
        }
        return false
    }

    // Callers check a host and port under this name.
    @JvmStatic
    fun isKnownHostPort(host: String?, port: Int): Boolean = isKnownEndpoint(host, port)

    /** isKnownEndpoint under the name DeepLinkRouter uses. */
    @JvmStatic
    fun isListedHostPort(host: String?, port: Int): Boolean = isKnownEndpoint(host, port)

    @JvmStatic
    fun isKnownEndpoint(host: String?, port: Int): Boolean {
        // Applies the same host and port test as isOwnEndpoint, but over all candidates whatever
        // their flag.
        val wanted = if (port == -1) 443 else port
        for (entry in getCandidates()) {
            if (entry.host.equals(host, ignoreCase = true) && entry.port == wanted) {
                return true
            }
        }
        return false
    }

    /**
     * Example: an IOException caused by a SocketTimeoutException gives
     * "IOException/SocketTimeoutException"; only one level of cause is included.
     */
    @JvmStatic
    fun describeError(e: Throwable): String =
        e.javaClass.simpleName + (e.cause?.let { "/" + it.javaClass.simpleName } ?: "")

    /** rewriteUrl under the name the download task calls. */
    @JvmStatic
    fun routeUrl(url: String): String = rewriteUrl(url)

    @JvmStatic
    fun rewriteUrl(url: String): String {
        // Only URLs starting with the main domain followed by "/" are moved. Example: with active
        // base B, PROPIO + "/app/x" becomes B + "/app/x", and any other URL is returned unchanged.
        val active = getActiveBase() ?: return url
        if (url.startsWith("$PROPIO/")) {
            return active + url.removePrefix(PROPIO)
        }
        return url
    }

    // Tries the other bases one by one in random order; after a failed round it stays quiet for a while.
    @JvmStatic
    suspend fun findFallbackBase(original: String, e: Throwable): String? {
        // Returns null during the cooldown or while another search runs, so callers never wait on
        // a second search.
        if (SystemClock.elapsedRealtime() < cooldownUntilMs) {
            return null
        }
        if (!backgroundSearching.compareAndSet(false, true)) {
            return null
        }
        try {
            // Waits a jittered delay first; if the routed base has changed in the meantime, that
            // base is returned without any probing.
            delay(StreamHelper.randomJitter(20_000L, "buscar-de-fondo"))
            val received = getActiveBase() ?: PROPIO
            if (received != original) {
                backgroundSearching.set(false)
                return received
            }

            // Every candidate except the failing one is probed one after another, each bounded by
            // probeHost's 5 s connect and 5 s read timeouts.
            val others = getCandidates().map { it.url }
                .filter { it != original }
                .toMutableList()
            others.shuffle()
            for (base in others) {
                var hostName = "?"
                try {
                    hostName = URL(base).host
                } catch (ex: Exception) {
                }
                val step = "probar-entrada $hostName"
                if (step.isNotEmpty() && MisStreamsSigner.getSystemProperty("debug.misstreams.reparto_log") == "1") {
                    Log.d("MisStreams", "REPARTO $step 0ms")
                }
                val gen = probeHost(base)
                // The first base that answers is stored, so later getActiveBase and rewriteUrl
                // calls route to it.
                if (gen) {
                    lastReason = describeError(e)
                    storeGoodBase(base)
                    backgroundSearching.set(false)
                    return base
                }
            }

            val now = SystemClock.elapsedRealtime()
            // After a round in which every probe failed, the cooldown is 30 s, or a random 30 to
            // just under 90 s when the reparto.azar setting is on and the debug property is not
            // "0".
            var pause = 30_000L
            if (AppSettings.getBoolean("reparto.azar", true)) {
                if (MisStreamsSigner.getSystemProperty("debug.misstreams.reparto") != "0") {
                    pause = Random.nextLong(30_000L, 90_000L)
                }
            }
            StreamHelper.reparto(pause, "fondo-calla")
            cooldownUntilMs = now + pause
            backgroundSearching.set(false)
            return null
        } catch (t: Throwable) {
            backgroundSearching.set(false)
            throw t
        }
    }

    // Waits for the parallel probes; if none answered, asks the beacons for a fresh signed list and probes again.
    @JvmStatic
    fun selectBase(original: String, e: Throwable): String? {
        val watcher = getProbe(original)
        // Blocks the calling thread for up to 12 s while waiting on the shared probe.
        watcher.latch.await(12, TimeUnit.SECONDS)
        var botDisplaced = false
        if (watcher.result == null) {
            // The signer version is read before taking its lock; if it has changed by then,
            // another thread already published a new list, so this thread only probes again.
            val incoming = MisStreamsSigner.version
            val incoming2 = MisStreamsSigner.SIGNATURE_PATTERN
            synchronized(MisStreamsSigner.lock) {
                if (MisStreamsSigner.version != incoming) {
                    botDisplaced = true
                } else {
                    val now = SystemClock.elapsedRealtime()
                    // Beacons are asked at most once per 300000 ms across threads; the stamp is
                    // set before asking, so a query that gets no answers also counts.
                    if (now - MisStreamsSigner.lastAttemptStamp >= 300000L) {
                        MisStreamsSigner.lastAttemptStamp = now
                        val incoming3 = MisStreamsSigner.buildUrls()
                        val captured = ConcurrentLinkedQueue<Pair<String, String>>()
                        // One ViewTask thread is started per beacon URL, with a shared latch and
                        // queue; the wait ends after 10 s even if some have not counted down.
                        val incoming4 = CountDownLatch(incoming3.size)
                        for (base in incoming3) {
                            Thread(ViewTask(base, incoming4, captured, 14)).start()
                        }
                        incoming4.await(10, TimeUnit.SECONDS)
                        var use: Triple<String, String, Long>? = null
                        for (entry in captured) {
                            val url = entry.first
                            val body = entry.second
                            // Every match of SIGNATURE_PATTERN in every reply is verified.
                            // Rejected tokens are logged with the beacon host, and among the valid
                            // ones the token with the newest timestamp wins.
                            for (match in incoming2.findAll(body)) {
                                val (sort, reason) = MisStreamsSigner.verifyToken(match.value)
                                if (sort == null) {
                                    val incoming6 = try {
                                        URL(url).host
                                    } catch (ex: Exception) {
                                        "?"
                                    }
                                    Log.d("MisStreams", "SELLO rechazado (" + incoming6 + "): " + reason)
                                } else if (use == null || sort.timestamp > use.third) {
                                    use = Triple(url, match.value, sort.timestamp)
                                }
                            }
                        }
                        Log.d("MisStreams", "SELLO faros: " + incoming3.size + " preguntados, " + captured.size + " contestaron")
                        if (use != null) {
                            val token = use.second
                            val base = use.first
                            val incoming7 = try {
                                URL(base).host
                            } catch (ex: Exception) {
                                "?"
                            }
                            MisStreamsSigner.publish(token, incoming7)
                            // If publishing the winning token changed the signer version, a fresh
                            // probe runs below over the new candidate set.
                            if (MisStreamsSigner.version != incoming) {
                                botDisplaced = true
                            }
                        }
                    }
                }
            }
        }
        val trusted = if (botDisplaced) {
            val fresh = getProbe(original)
            fresh.latch.await(12, TimeUnit.SECONDS)
            fresh
        } else {
            watcher
        }
        // Returns null when no base answered, even after the fresh probe.
        val chosen = trusted.result ?: return null
        // When the chosen base already matches activeHost (where PROPIO is held as null) and
        // nothing is pinned, state and lastReason are left unchanged.
        if (activeHost == (if (chosen != PROPIO) chosen else null) && pinnedHost == null) {
            return chosen
        }
        lastReason = describeError(e) + if (botDisplaced) "+sello" else ""
        storeGoodBase(chosen)
        return chosen
    }

    // Reuses a running or recent probe for the same base, otherwise starts one thread per candidate.
    @JvmStatic
    fun getProbe(original: String): Probe {
        synchronized(lock) {
            val watcher = probe
            // A probe is reused only for the same original base and the same signer version, and
            // only while it is still running or resolved less than 30 s ago; otherwise a new probe
            // replaces it.
            if (watcher != null && watcher.host == original) {
                if (watcher.version == MisStreamsSigner.version) {
                    if (watcher.latch.count > 0 || SystemClock.elapsedRealtime() - watcher.resolvedAt < 30_000L) {
                        return watcher
                    }
                }
            }
            val forKey = Probe(original)
            probe = forKey

            val plan = getCandidates()
            val bases = plan.map { it.url }
                .filter { it != original }
            val label = "busqueda-todas-a-la-vez ${bases.size}"
            if (label.isNotEmpty() && MisStreamsSigner.getSystemProperty("debug.misstreams.reparto_log") == "1") {
                Log.d("MisStreams", "REPARTO $label 0ms")
            }

            var dns: StreamEndpoint? = null
            for (entry in plan) {
                // The failing base itself gets its own ProbeTask only when DohResolver.isHostname
                // accepts its host.
                if (entry.url == original && DohResolver.isHostname(entry.host)) {
                    dns = entry
                    break
                }
            }
            // With nothing to probe, the probe completes at once with null, so waiters do not sit
            // through the full timeout.
            if (bases.isEmpty() && dns == null) {
                forKey.complete(null)
            }
            // The counter starts at the number of ProbeTask threads launched below.
            val brokerId = AtomicInteger(bases.size + if (dns != null) 1 else 0)
            val go = dns
            if (go != null) {
                Thread(ProbeTask(go, plan, forKey, brokerId, 2)).start()
            }
            for (base in bases) {
                Thread(ProbeTask(base, plan, forKey, brokerId, 3)).start()
            }
            return forKey
        }
    }

    /**
     * A base counts as reachable when GET /app/version returns a 2xx code within a 5 s connect and
     * 5 s read; the body is read fully before disconnecting. Any exception, including a malformed
     * URL, means unreachable.
     */
    @JvmStatic
    fun probeHost(base: String): Boolean {
        // A debug property can make chosen bases fail without any network call.
        if (isBlockedByDebug(base)) {
            return false
        }
        return try {
            val conn = (URL(base + "/app/version").openConnection() as HttpURLConnection).apply {
                connectTimeout = 5000
                readTimeout = 5000
            }
            try {
                val code = conn.responseCode
                if (code in 200..299) {
                    conn.inputStream.use { it.readBytes() }
                    true
                } else {
                    false
                }
            } finally {
                conn.disconnect()
            }
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Storing PROPIO returns routing to the main domain: activeHost becomes null, retryAtMs 0 and
     * the saved keys are removed. Any other base becomes activeHost until a jittered recheck time.
     */
    @JvmStatic
    fun storeGoodBase(base: String) {
        val fallsBack = base == PROPIO
        // listener is told only when a pin is cleared in favour of a base other than the main
        // domain.
        val hadBackup = pinnedHost != null && !fallsBack
        pinnedHost = null
        activeHost = if (fallsBack) null else base
        retryAtMs = if (fallsBack) 0 else SystemClock.elapsedRealtime() + getRecheckDelayMs()
        if (hadBackup) {
            listener?.provide()
        }
        // Runs only when appContext is set; the first apply is Kotlin's scope function, and the
        // final apply() commits the editor asynchronously.
        appContext?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.apply {
            if (fallsBack) {
                remove(KEY_GOOD).remove(KEY_GOOD_MS)
            } else {
                putString(KEY_GOOD, base).putLong(KEY_GOOD_MS, System.currentTimeMillis())
            }
        }?.apply()
    }

    @JvmStatic
    fun getRecheckDelayMs(): Long {
        // The base delay is the debug property in seconds when it parses as a whole number,
        // otherwise AGOTADO_MS, before StreamHelper.randomDelay applies its 0.30 factor. Example:
        // a property of "60" gives a 60_000 ms base.
        val debugS = MisStreamsSigner.getSystemProperty("debug.misstreams.respaldo_s").toLongOrNull()
        val base = if (debugS != null) debugS * 1000L else AGOTADO_MS
        return StreamHelper.randomDelay(base, 0.30, "volver-al-dominio")
    }

    @JvmStatic
    fun getCandidates(): ArrayList<StreamEndpoint> {
        // The order is FIJOS, then remote entries, then signer entries, and the first entry with a
        // given url wins over later duplicates. A new list is built on every call.
        val combined = FIJOS + remoteEntries + MisStreamsSigner.knownPorts
        val seen = HashSet<String>()
        return combined.filterTo(ArrayList()) { seen.add(it.url) }
    }

    @JvmStatic
    fun getHostLabel(): String = when (val active = getActiveBase()) {
        null -> "dominio"
        "https://203.0.113.20" -> "lituania"
        "https://edge-relay.example" -> "cloudflare"
        "https://203.0.113.10" -> "ip"
        else -> try {
            URL(active).host
        } catch (ex: Exception) {
            "?"
        }
    }

    @JvmStatic
    fun isBlockedByDebug(base: String): Boolean {
        // The debug property "todas" blocks every base, "1" the fixed ones, "dominio" only the
        // main domain, and "dns" a fixed base whose host has no cached DohResolver answer;
        // non-fixed bases are never blocked under "dns".
        val mode = MisStreamsSigner.getSystemProperty("debug.misstreams.fijas_apagadas")
        return when (mode) {
            "todas" -> true
            "1" -> FIJOS.any { it.url == base }
            "dominio" -> base == PROPIO
            "dns" -> FIJOS.firstOrNull { it.url == base }?.let { !DohResolver.hasCachedAnswer(it.host) } ?: false
            else -> false
        }
    }
}
