package app.stream

import android.content.Context
import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.coroutineContext

/** Piezas del sensor de tráfico (TrafficSampler): el bucle de mediciones y la mirada a una fuente. */
object TrafficHelp {

    /** Resultado de mirar una fuente: bytes leídos, tiempo y el fallo (vacío si estaba sana). */
    class Measurement(@JvmField val key: String, @JvmField val bytes: Long, @JvmField val elapsedMs: Long, @JvmField val error: String)

    /** Mide las fuentes una tras otra, y vuelve a empezar tras la pausa del ajuste sensor.cada_ms. */
    suspend fun sampleLoop(sources: () -> List<Any?>, measure: suspend (Any?) -> Unit) {
        while (coroutineContext.isActive) {
            for (source in sources()) {
                if (!coroutineContext.isActive) return
                measure(source)
            }
            delay(AppSettings.getLong("sensor.cada_ms", 60_000L, 5_000L, 600_000L))
        }
    }

    /**
     * Lee el comienzo de la fuente (su URL es keyOf(source)). Devuelve "" si contestó bien, o el
     * motivo del fallo; en los dos casos avisa la medición a onSample.
     */
    suspend fun loadContent(
        source: Any?,
        key: String,
        context: Context,
        onSample: (Any?, Measurement) -> Unit,
        bytesSource: () -> Long,
        keyOf: (Any?) -> String,
    ): String = withContext(Dispatchers.IO) {
        val begin = SystemClock.uptimeMillis()
        val url = (source as? String) ?: keyOf(source)
        var read = 0L
        val error = try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 6000
            conn.readTimeout = 6000
            try {
                val code = conn.responseCode
                if (code !in 200..299) {
                    "HTTP $code"
                } else {
                    val buf = ByteArray(16 * 1024)
                    conn.inputStream.use { input ->
                        while (read < 64 * 1024) {
                            val n = input.read(buf)
                            if (n < 0) break
                            read += n
                        }
                    }
                    if (read == 0L) "vacía" else ""
                }
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            e.javaClass.simpleName
        }
        onSample(source, Measurement(key, read, SystemClock.uptimeMillis() - begin, error))
        error
    }
}
