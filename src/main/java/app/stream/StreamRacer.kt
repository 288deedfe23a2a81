package app.stream

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.media3.common.MediaItem as ExoMediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * La carrera de fuentes de un partido o canal ("caja"): prueba las opciones en orden, reproduce
 * la primera que da imagen y pasa a la siguiente cuando una falla. [epoch] sube con cada carrera o
 * parada, así que las tareas de una carrera anterior (que comparan su época) no hacen nada;
 * [attemptNumber] sube con cada intento dentro de la carrera.
 */
class StreamRacer(
    @JvmField val activity: Activity,
    @JvmField val playerView: PlayerView?,
    @JvmField val baseUrl: String,
    @JvmField val coroutineScope: CoroutineScope,
    @JvmField val owner: Any?
) {
    @JvmField var epoch = 0
    @JvmField var attemptNumber = 0
    @JvmField var attemptStartedAt = 0L
    @JvmField var attemptJob: Job? = null
    @JvmField var currentIndex = 0
    @JvmField var currentSlot = 0
    @JvmField var currentAttempt = 0
    @JvmField var currentSourceKey = ""
    @JvmField var failoverIndex = 0
    @JvmField var preferredIndex = -1
    @JvmField var listSourcePreferredIndex = -1
    @JvmField var rankIndex = 0
    @JvmField var rankedOrder: List<Int> = emptyList()
    @JvmField var sources: List<ItemModel> = emptyList()
    @JvmField var listSources: List<ItemModel> = emptyList()
    @JvmField val triedKeys = HashSet<String>()
    @JvmField val blockedKeys = HashSet<String>()
    @JvmField val errorCache = HashMap<String, String>()
    @JvmField val eventNotes = ArrayList<String>()
    @JvmField val readyCandidates = ArrayList<Any?>()
    private val cachedResults = HashMap<String, Any?>()
    @JvmField var raceReason = ""
    @JvmField var sourceName = ""
    @JvmField var originTag = ""
    @JvmField var taster = ""
    @JvmField var appId = ""
    @JvmField var sessionId = ""
    @JvmField var sessionStartMs = 0L
    @JvmField var visibleSinceMs = 0L
    @JvmField var lastCutMs = 0L
    @JvmField var lastUpdateMs = 0L
    @JvmField var bufferGapMs = 0L
    @JvmField var cutsTotal = 0
    @JvmField var cutRetries = 0
    @JvmField var resetCount = 0
    @JvmField var startedProbes = 0
    @JvmField var finishedProbes = 0
    @JvmField var cutPending = false
    @JvmField var pendingFlag = false
    @JvmField var fallbackActive = false
    @JvmField var optionMode = false
    @JvmField var viaLector = false
    @JvmField var stopRequested = false
    @JvmField var finished = true
    @JvmField var racing = false
    @JvmField var raceActive = false
    @JvmField var sessionActive = false
    @JvmField var playing = false
    @JvmField var isPlaying = false
    @JvmField var hasPlayed = false
    @JvmField var hidden = false
    @JvmField var fullScreen = false
    @JvmField var player: ExoPlayer? = null
    @JvmField val bytesCounter = AtomicLong()
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val hideHandler = Handler(Looper.getMainLooper())
    @JvmField val timeout = Timeout()
    /** Mide lo que gasta la opción que se ve (PlaybackErrorListener y StallRecovery la paran o la consultan). */
    @JvmField internal var probeScheduler: TrafficSampler? = TrafficSampler(coroutineScope, activity,
        { s -> if (s is ItemModel) sourceKey(s) else "" }, { s -> (s as? ItemModel)?.label ?: "" }, { _, _ -> },
        { totalNetworkBytes() }, { bytesCounter.get() }, { text -> log(text) })
    /** Estado que ve el usuario (cargando, viendo, sin señal) con su texto: el dueño, cuando lo recibe (la pantalla del canal). */
    @JvmField var statusReporter: (LoadState, String) -> Unit =
        (owner as? Function2<*, *, *>)?.let { @Suppress("UNCHECKED_CAST") val f = it as Function2<Any?, Any?, Any?>; { state: LoadState, text: String -> f.invoke(state, text); Unit } }
            ?: { state, text -> log("ESTADO $state $text") }
    private var attemptListeners: List<androidx.media3.common.Player.Listener> = emptyList()
    private var noFrameTask: Runnable? = null

    /** Reloj del intento en curso; reset() lo vuelve a poner en marcha. */
    class Timeout {
        @JvmField var startedAt = SystemClock.uptimeMillis()
        fun reset() { startedAt = SystemClock.uptimeMillis() }
        fun elapsedMs(): Long = SystemClock.uptimeMillis() - startedAt
    }

    fun log(text: String) { Log.d("MisStreams", "CAJA $text") }
    fun logEvent(text: String) { eventNotes.add(text); log(text) }
    fun logLine(text: String) = log(text)
    fun logNote(text: String) = log(text)

    /** Empieza una carrera nueva con estas opciones, desde la primera. */
    fun startRace(name: String, origin: String, date: String, options: List<*>) {
        epoch++
        // What the last race played goes with it: a new match or option never plays under the last one's name.
        letGoOfPlayback()
        attemptNumber = 0
        sourceName = name
        originTag = origin
        sources = options.filterIsInstance<ItemModel>()
        listSources = sources
        currentIndex = 0
        failoverIndex = 0
        triedKeys.clear()
        readyCandidates.clear()
        eventNotes.clear()
        pendingFlag = false
        fallbackActive = false
        playing = false
        cutsTotal = 0
        finished = false
        racing = true
        raceActive = true
        sessionActive = true
        sessionId = UUID.randomUUID().toString()
        sessionStartMs = SystemClock.uptimeMillis()
        visibleSinceMs = SystemClock.elapsedRealtime()
        log("CARRERA $name · ${sources.size} opciones ($origin${if (date.isNotEmpty()) ", $date" else ""})")
        // The options that can be probed are probed at once (NetworkProbe); the first of them is
        // waited for a while, and the rest go in order once no probe is left (checkFallback).
        val modes = EngineSettings.parseProbeModes()
        val epoch0 = epoch
        // All are counted, and the preferred one named, before any is launched: a probe may end within its
        // launch (on the main thread, with its answer at hand) and must find the others counted (checkFallback).
        val probed = sources.withIndex().filter { modes.contains(it.value.mode) && isUsable(it.value) }
        preferredIndex = probed.firstOrNull()?.index ?: -1
        startedProbes = probed.size
        finishedProbes = 0
        probed.forEach { (i, item) ->
            val probe = NetworkProbe(false, epoch0, this, SystemClock.uptimeMillis(), item, LongArray(3), i)
            coroutineScope.launch { probe(this) }
        }
        if (probed.isEmpty()) {
            startFallbackRace("ninguna opción se puede sondear")
            return
        }
        val probeCap = AppSettings.getLong("motor.sonda_ms", 6000L, 1000L, 30000L) + 2000L
        if (sources.size > 1) {
            val wait = AppSettings.getLong("motor.espera_preferida_ms", 3000L, 0L, 20000L)
            mainHandler.postDelayed(DelayedAction(epoch0, 0, wait, this), wait)
        }
        mainHandler.postDelayed(DelayedAction(epoch0, 1, probeCap, this), probeCap)
    }

    /** Reproduce la primera opción utilizable desde [index]; sin ninguna, la carrera falla. */
    fun playSourceAt(index: Int, fresh: Boolean) {
        var i = index
        while (i < sources.size && (!isUsable(sources[i]) || (!fresh && spent(sources[i])))) i++
        val item = sources.getOrNull(i)
        if (item == null) {
            reportFailure("sin más opciones")
            return
        }
        currentIndex = i
        currentSourceKey = sourceKey(item)
        triedKeys.add(currentSourceKey)
        if (fresh) cachedResults.remove(currentSourceKey)
        attemptNumber++
        attemptStartedAt = SystemClock.uptimeMillis()
        timeout.reset()
        finished = false
        playing = false
        statusReporter(LoadState.CARGANDO, item.source)
        val epoch0 = epoch
        val attempt0 = attemptNumber
        attemptJob?.cancel()
        // The source is resolved by its mode (a cached result skips it), then played.
        attemptJob = coroutineScope.launch {
            val served = getCachedResult(item) as? MediaItem ?: try {
                RouteProbe(this@StreamRacer, item, 1).run()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                log("${item.source}/${item.mode}: ${e.javaClass.simpleName}")
                null
            }
            if (epoch0 != epoch || attempt0 != attemptNumber) return@launch
            if (served == null) {
                onAttemptFailed("${item.source}/${item.mode}: sin enlace")
                return@launch
            }
            rememberResult(item, served)
            startPlayer(served, epoch0, attempt0)
        }
    }

    /** Arranca el reproductor con [stream] si el intento sigue siendo el actual. */
    fun startPlayer(stream: Any?, epoch: Int, attempt: Int) {
        if (epoch != this.epoch || attempt != attemptNumber || !sessionActive) return
        val link = when (stream) {
            is MediaItem -> stream
            is PositionedItem -> stream.item
            else -> MediaItem(stream.toString(), "", "")
        }
        val item = ExoMediaItem.Builder().setUri(link.url).setMimeType(mimeFor(link.logoUrl, link.url)).build()
        val p = player ?: ExoPlayer.Builder(activity).build().also { player = it }
        playerView?.player = p
        p.volume = if (hidden) 0f else 1f
        // This attempt's listeners: errors and ends (PlaybackErrorListener), and its first image.
        attemptListeners.forEach { p.removeListener(it) }
        val shown = object : androidx.media3.common.Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state != androidx.media3.common.Player.STATE_READY || epoch != this@StreamRacer.epoch
                    || attempt != attemptNumber || finished) return
                finished = true
                cutPending = false
                noFrameTask?.let { mainHandler.removeCallbacks(it) }
                log("IMAGEN ${sources.getOrNull(currentIndex)?.source}")
                statusReporter(LoadState.VIENDO, sources.getOrNull(currentIndex)?.source ?: "")
                // How the frames go once the image is there (painted, dropped, cushion), in the log.
                mainHandler.postDelayed(DelayedFrameTask(epoch, this@StreamRacer, attempt, p, 10_000L), 10_000L)
                // The other options that can be probed get their links ahead (ProbeAllRoutes), for a quick switch.
                mainHandler.postDelayed(DjSchedulerTask(epoch, this@StreamRacer, 3), AppSettings.getLong("motor.dj_entre_ms", 1500L, 0L, 30000L))
            }
        }
        attemptListeners = listOf(PlaybackErrorListener(kotlin.jvm.internal.Ref.LongRef(), epoch, this, attempt, link, p), shown)
        attemptListeners.forEach { p.addListener(it) }
        // A source that gives no image within a step's time is left for the next one.
        noFrameTask?.let { mainHandler.removeCallbacks(it) }
        noFrameTask = DjSchedulerTask(epoch, this, 0).also { mainHandler.postDelayed(it, EngineSettings.getStepCapMs()) }
        p.setMediaItem(item)
        p.prepare()
        p.playWhenReady = true
        currentSlot = epoch
        currentAttempt = attempt
        playing = true
        isPlaying = true
        hasPlayed = true
        lastUpdateMs = System.currentTimeMillis()
    }

    fun startAttempt(stream: Any?, slot: Int, attempt: Int) = startPlayer(stream, slot, attempt)

    /** Un candidato listo llega mientras se espera: se prueba en un intento nuevo. */
    fun startAttempt(candidate: Any?, reason: String) {
        if (finished || candidate == null) return
        log("intento: $reason")
        (candidate as? PositionedItem)?.let {
            currentIndex = it.position
            currentSourceKey = sourceKey(sources[it.position])
            triedKeys.add(currentSourceKey)
            statusReporter(LoadState.CARGANDO, sources[it.position].source)
        }
        attemptNumber++
        startPlayer(candidate, epoch, attemptNumber)
    }

    /** El intento actual falló: se pasa a la siguiente opción. */
    fun onAttemptFailed(reason: String) {
        log("FALLÓ $reason")
        if (finished || !sessionActive) return
        // The failed attempt's player says no more: its late error is not a second failure.
        detachAttempt()
        failoverIndex++
        cachedResults.remove(currentSourceKey)
        playSourceAt(0, false)
    }

    fun onCandidateReady(candidate: Any?) {
        if (finished || playing || !sessionActive) return
        val at = (candidate as? PositionedItem)?.position
        if (at != null && preferredIndex >= 0 && at != preferredIndex) {
            log("LISTA ${sources.getOrNull(at)?.source}, espero a la preferida")
            return
        }
        startAttempt(candidate, "sonda lista")
    }

    fun onCandidateReady(source: Any?, served: Any?) {
        if (source is ItemModel) cachedResults[sourceKey(source)] = served
        onCandidateReady(served)
    }

    fun findReadyCandidate(exclude: Any?): Any? = readyCandidates.firstOrNull {
        it != exclude && (it !is PositionedItem || !spent(sources[it.position]))
    }

    /** Tried, and nothing of it is left to play (its probe failed, or it played and failed). */
    private fun spent(item: ItemModel) = triedKeys.contains(sourceKey(item)) && getCachedResult(item) == null

    fun rememberResult(source: Any?, media: Any?) { if (source is ItemModel) cachedResults[sourceKey(source)] = media }
    fun rememberCandidate(source: Any?, url: String) = rememberResult(source, url)
    fun getCachedResult(source: Any?): Any? = if (source is ItemModel) cachedResults[sourceKey(source)] else null

    /** Prueba una opción sin reproducirla: (enlace, "") si sirve, o (null, motivo). */
    suspend fun probeSource(timings: LongArray, source: ItemModel, primary: Boolean): Pair<MediaItem?, String?> =
        probeJob(timings, this, source, primary)

    fun checkFallback(reason: String) {
        if (finished || playing || startedProbes > finishedProbes) return
        startFallbackRace(reason)
    }

    fun releasePreferredWait(reason: String) {
        log("sin esperar a la preferida: $reason")
        preferredIndex = -1
        findReadyCandidate(null)?.let { onCandidateReady(it) }
    }

    fun startBackup(reason: String) {
        if (finished || playing) return
        startFallbackRace("respaldo: $reason")
    }

    fun startBrowserRace(reason: String, index: Int) {
        log("navegador: $reason")
        val next = sources.indexOfFirst { it.mode == "raspar-navegador" && !triedKeys.contains(sourceKey(it)) }
        if (next >= 0) playSourceAt(next, false) else reportFailure(reason)
    }

    /** Without a race left: a probed option that is ready, else the options in order, those that failed left out. */
    fun startFallbackRace(reason: String) {
        if (finished || playing || fallbackActive || !sessionActive) return
        log("SIN CARRERA ($reason): sigo en orden")
        fallbackActive = true
        preferredIndex = -1
        val ready = findReadyCandidate(null)
        if (ready != null) onCandidateReady(ready) else playSourceAt(0, false)
    }

    fun onNoFrame(index: Int, mode: Int) {
        if (index != epoch || finished || !sessionActive) return
        onAttemptFailed(if (mode == 1) "sin imagen (software)" else "sin imagen")
    }

    fun reportFailure(reason: String) {
        log("SIN SEÑAL: $reason")
        statusReporter(LoadState.FALLO, reason)
        racing = false
        raceActive = false
        letGoOfPlayback()
    }

    /** The player stops, and no attempt of it is followed any more (its wait for an image, its listeners, its job). */
    private fun letGoOfPlayback() {
        attemptJob?.cancel()
        detachAttempt()
        player?.stop()
        player?.clearMediaItems()
    }

    /** The attempt's wait for an image ends and its listeners leave the player. */
    private fun detachAttempt() {
        noFrameTask?.let { mainHandler.removeCallbacks(it) }
        attemptListeners.forEach { player?.removeListener(it) }
    }

    fun handleAction(action: String) {
        log("acción $action")
        if (action == "siguiente") {
            // An option already showing its image is left too: the user asked for another one.
            if (sessionActive) finished = false
            onAttemptFailed("el usuario pidió otra opción")
        }
    }

    fun applyToggle(toggled: Boolean) = setHidden(toggled)

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
        player?.volume = if (hidden) 0f else 1f
    }

    /** Vuelve al principio sin cerrar la sesión; con keepPlayer false el vídeo se para. */
    fun reset(keepPlayer: Boolean) {
        epoch++
        attemptNumber = 0
        currentIndex = 0
        failoverIndex = 0
        hasPlayed = false
        playing = false
        isPlaying = false
        if (!keepPlayer) player?.stop()
    }

    /** Empieza la carrera con estas opciones (startRace). */
    fun play(name: String, origin: String, date: String, options: List<*>) = startRace(name, origin, date, options)

    /** Termina la carrera (stopSession). */
    fun stop(reason: String) = stopSession(reason)

    /** Termina la carrera y suelta el reproductor. */
    fun stopSession(reason: String) {
        if (!finished || player != null) log("FIN $reason")
        epoch++
        finished = true
        racing = false
        raceActive = false
        sessionActive = false
        playing = false
        isPlaying = false
        attemptJob?.cancel()
        attemptJob = null
        mainHandler.removeCallbacksAndMessages(null)
        playerView?.player = null
        player?.release()
        player = null
    }

    companion object {
        /** Modos de fuente que la carrera sabe reproducir. */
        @JvmField
        val SOURCE_TYPES: Set<String> = setOf("raspar-local", "raspar-receta", "resolver-directo", "raspar-navegador", "directo")

        @JvmStatic
        fun sourceKey(item: ItemModel): String = item.source + "·" + item.url

        @JvmStatic
        fun isUsable(item: ItemModel): Boolean = item.url.startsWith("http")

        /**
         * The stream link of a source, by its mode: a direct list as it is; resolver-directo by our
         * server's /resolver (with the channel's id on the channel screen); raspar-receta by its
         * recipe (StreamResolver2.lookupUrl, RecipeResolver.runSteps); raspar-local by scraping its
         * page. raspar-navegador needs a browser (NavigatorScrapeTask), so null here; so is a failure.
         */
        @JvmStatic
        suspend fun resolveSource(owner: StreamRacer?, source: Any?): MediaItem? = withContext(Dispatchers.IO) {
            val item = source as? ItemModel ?: return@withContext null
            if (!item.url.startsWith("http")) return@withContext null
            val base = owner?.baseUrl ?: ""
            when (item.mode) {
                "resolver-directo" -> {
                    val id = (owner?.activity as? com.dorvaro.mirror.CanalActivity)?.currentChannel?.id ?: item.url
                    val r = RemoteApi.instance.resolveStream(base, id, false)
                    r.stream?.let { MediaItem(it, r.referer ?: com.dorvaro.mirror.PlayerActivity.originOf(item.url), r.type) }
                }
                "raspar-receta", "raspar-local" -> capture(item.mode, item.url, item.recipe ?: "", base, base) { owner?.log(it) } as? MediaItem
                "raspar-navegador" -> null
                else -> MediaItem(item.url, com.dorvaro.mirror.PlayerActivity.originOf(item.url), "")
            }
        }

        /**
         * What a recipe (raspar-receta) or a page (raspar-local) gives for [url], without playing it:
         * the MediaItem found, or a short text of why none. The recipe [recipeId] is asked of our
         * server [base]; the page is fetched with [origin] as its Origin; each step goes to [log].
         */
        @JvmStatic
        suspend fun capture(mode: String, url: String, recipeId: String, base: String, origin: String, log: (String) -> Unit): Any {
            if (mode == "raspar-local") {
                return core.StreamScraper.scrape(url, core.PageFetcher.fetch(origin, url), log)?.let { MediaItem(it.url, url, "") }
                    ?: "sin enlace en la página"
            }
            val recipe = org.json.JSONObject(StreamResolver2.lookupUrl(base, recipeId))
            val ref = recipe.optString("ref").ifBlank { com.dorvaro.mirror.PlayerActivity.originOf(url) }
            val found = RecipeResolver.runSteps(url, recipe.getJSONArray("pasos"), ref) { text: Any? -> log(text.toString()) }
            if (found.caption.isNotEmpty()) return found.caption
            return MediaItem(found.label, RecipeResolver.resolveReferer(recipe, found, ref), recipe.optString("tipo").ifBlank { found.subtitle })
        }

        /** Reads the start of a playlist to warm the way to it; returns its first line. */
        @JvmStatic
        fun greet(served: Any?): String? {
            val url = (served as? MediaItem)?.url ?: served as? String ?: return null
            return try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                try {
                    conn.inputStream.bufferedReader().use { it.readLine() }
                } finally {
                    conn.disconnect()
                }
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun mimeFor(hint: String?, url: String): String? {
            val path = url.substringBefore('?').lowercase()
            return when {
                path.endsWith(".m3u8") || hint == "hls" -> "application/x-mpegURL"
                path.endsWith(".mpd") -> "application/dash+xml"
                path.endsWith(".mp4") -> "video/mp4"
                else -> null
            }
        }

        @JvmStatic
        fun remember(racer: StreamRacer, source: Any?, result: Any?) = racer.rememberResult(source, result)

        @JvmStatic
        fun totalNetworkBytes(): Long = android.net.TrafficStats.getUidRxBytes(android.os.Process.myUid())
    }
}

/** Key of a source, as StreamRacer.sourceKey. */
fun sourceKey(item: ItemModel): String = StreamRacer.sourceKey(item)

/** Stores what a source resolved to, as StreamRacer.remember. */
fun rememberResult(racer: StreamRacer, source: Any?, media: Any?) = racer.rememberResult(source, media)
