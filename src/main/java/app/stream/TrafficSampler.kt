package app.stream

import android.content.Context
import android.net.ConnectivityManager
import android.net.TrafficStats
import android.os.Process
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.ConcurrentHashMap

/** Mide la cara de cada fuente mientras se mira: cuánto tarda en contestar y
 *  cuántos datos gasta, y lo deja en el log. Las fuentes que gastan de más
 *  quedan marcadas como pesadas. */
internal class TrafficSampler(
    private val scope: CoroutineScope,
    private val context: Context,
    private val keyOf: (Any?) -> String,
    private val labelOf: (Any?) -> String,
    private val onSample: (Any?, TrafficHelp.Measurement) -> Unit,
    private val bytesSource: () -> Long,
    private val counterSource: () -> Long,
    private val logger: (String) -> Unit,
) {
    /** clave de la fuente → última cara medida y cuándo */
    private val entries = ConcurrentHashMap<String, SourceRef>()
    private val heavyKeys = HashSet<String>()
    /** Medición en curso. */
    private var job: Job? = null
    private var currentUrl = ""
    private var factor = 1.0
    private var startMillis = 0L
    private var totalBytes = 0L
    private var count = 0
    private var baseBytes = 0L
    private var enabled = false

    /** La cara cacheada más reciente entre estas fuentes que no pase de maxAge:
     *  (fuente, cara, edad) o null. */
    fun findCached(sources: java.util.ArrayList<Any?>, maxAge: Long): Triple<Any?, Any?, Long>? {
        // Only cached entries no older than maxAge qualify, and the freshest one wins. With maxAge
        // 5000 and entries 2 s and 7 s old, the 2 s one is returned with age 2000.
        val now = SystemClock.uptimeMillis()
        return sources.mapNotNull { fuente ->
            (entries[keyOf(fuente)]?.takeIf { now - it.at <= maxAge })?.let { fuente to it }
        }.maxByOrNull { it.second.at }?.let {
            Triple(it.first, it.second.channel, now - it.second.at)
        }
    }

    /** Arranca la medición para un directo; si el directo cambia, empieza de cero. */
    fun startSampling(url: String, sources: () -> List<Any?>) {
        // The previous loop is cancelled before the on/off check, so a disabled sensor still stops
        // any running measurement.
        job?.cancel()
        job = null
        // Apagado por el ajuste sensor.encendido o por la propiedad
        // debug.misstreams.sensor=0; si leer la propiedad falla, se mide.
        val enMedicion = AppSettings.getBoolean("sensor.encendido", true) && run {
            var on = true
            try {
                val p = Class.forName("android.os.SystemProperties")
                val get = p.getMethod("get", String::class.java)
                on = ((get.invoke(null, "debug.misstreams.sensor") as? String).orEmpty()) != "0"
            } catch (_: Exception) { }
            on
        }
        if (!enMedicion) return
        // Restarting on the same URL keeps cached entries, heavy marks and the running total. Only
        // a new URL clears them.
        if (url != currentUrl) {
            currentUrl = url
            startMillis = SystemClock.uptimeMillis()
            entries.clear()
            heavyKeys.clear()
            totalBytes = 0
            count = 0
            baseBytes = 0
            enabled = false
        }
        job = scope.launch { TrafficHelp.sampleLoop(sources) { measure(it) } }
    }

    suspend fun measure(source: Any?) {
        val key = keyOf(source)
        val begin = SystemClock.uptimeMillis()
        val startRx = TrafficStats.getUidRxBytes(Process.myUid())
        val startBytes = TrafficStats.getUidTxBytes(Process.myUid()) + startRx
        val baseline = bytesSource()
        // Sin respuesta dentro del tope, la medición cuenta como fallo.
        val timeoutMs = AppSettings.getLong("sensor.mirar_tope_ms", 12_000L, 3_000L, 60_000L)
        val contentOrError = withTimeoutOrNull(timeoutMs) {
            TrafficHelp.loadContent(source, key, context, onSample, bytesSource, keyOf)
        } ?: "no contestó en ${timeoutMs / 1000} s"
        // Un texto no vacío es un fallo: la cara guardada de la fuente deja de valer.
        if (contentOrError.isNotEmpty()) entries.remove(key)
        else if (source != null) entries[key] = SourceRef(source, SystemClock.uptimeMillis())
        // Tráfico del uid menos el que se contó aparte durante la medición.
        val netRx = TrafficStats.getUidRxBytes(Process.myUid())
        val netBytes = TrafficStats.getUidTxBytes(Process.myUid()) + netRx
        val afterRivalBytes = bytesSource()
        // Received plus sent bytes for this uid, minus what bytesSource counted in the same span,
        // never below zero. If the uid grew by 500 KB while bytesSource grew by 120 KB, 380 KB is
        // charged.
        val bytes = maxOf(0L, (netBytes - startBytes) - (afterRivalBytes - baseline))
        totalBytes += bytes
        // The default threshold is 200 KB. A key stays marked heavy until the URL changes.
        if (bytes > AppSettings.getLong("sensor.cara_b", 200 * 1024L, 10 * 1024L, 10 * 1024 * 1024L)) {
            heavyKeys += key
        }
        val label = labelOf(source)
        val elapsed = SystemClock.uptimeMillis() - begin
        // Si no se puede saber, se da la red por medida.
        var metered = true
        try {
            metered = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .isActiveNetworkMetered
        } catch (_: Exception) { }
        // KB figures are truncated, so 1500 bytes shows as 1KB.
        logger("SENSOR ${label}: ${contentOrError.ifEmpty { "sana" }} · ${elapsed}ms ${bytes / 1024}KB (partido ${totalBytes / 1024}KB" +
            (if (metered) ", datos móviles" else "") + ")")
    }

    fun cancelJob() {
        job?.cancel()
        job = null
    }

    fun cancel() = cancelJob()

    /**
     * Loads one source now and returns "" on success (the source's face is then cached under key)
     * or the failure text. Used by ContentLoader.playerMeasureTraffic.
     */
    suspend fun measureNow(source: Any, key: String): String {
        val result = TrafficHelp.loadContent(source, key, context, onSample, bytesSource, keyOf)
        if (result.isEmpty()) entries[key] = SourceRef(source, SystemClock.uptimeMillis())
        return result
    }
}
