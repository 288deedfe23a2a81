/*
 * Probes one door and pairs it with a ProbeResult. A door whose id is in failing gets a failed
 * result at once, with no request. Any other door is requested with DoorRetryTracker's timeout,
 * and the status code and elapsed time are recorded.
 */
package core

import android.os.SystemClock
import app.stream.DoorRetryTracker
import app.stream.ProbeResult
import app.stream.DoorEntry
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope

/**
 * Kind 12 probes one server door: a door listed in [failing] fails on purpose (for tests);
 * otherwise its url is requested and the status and time are kept.
 */
class ProbeCall(
    private val probe: DoorEntry,
    private val failing: Set<String>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Pair<DoorEntry, ProbeResult> {

    override suspend fun invoke(scope: CoroutineScope): Pair<DoorEntry, ProbeResult> {
        if (probe.id in failing) return Pair(probe, ProbeResult(false, 0, 0L, "falla forzada"))
        // elapsedRealtime is monotonic, so a wall-clock change cannot distort the measured millis.
        val start = SystemClock.elapsedRealtime()
        var conn: HttpURLConnection? = null
        val result = try {
            conn = URL(probe.url).openConnection() as HttpURLConnection
            conn.connectTimeout = DoorRetryTracker.doorTimeoutMs().toInt()
            conn.readTimeout = DoorRetryTracker.doorTimeoutMs().toInt()
            val code = conn.responseCode
            // 200–399 counts as ok with an empty error, so 302 is ok and 404 gives "HTTP 404".
            ProbeResult(code in 200..399, code, SystemClock.elapsedRealtime() - start, if (code in 200..399) "" else "HTTP $code")
        } catch (e: Exception) {
            // Any failure, a timeout included, reports code 0 and the exception's simple class
            // name as the error.
            ProbeResult(false, 0, SystemClock.elapsedRealtime() - start, e.javaClass.simpleName)
        } finally {
            conn?.disconnect()
        }
        return Pair(probe, result)
    }
}
