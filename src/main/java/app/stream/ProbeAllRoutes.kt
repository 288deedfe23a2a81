/*
 * Walks the given source indices in order, stopping as soon as the manager's epoch moves past this
 * run's generation or the race ends. For each source it either takes a cached result or resolves
 * the source once, on IO, within a time budget. It logs time and traffic through onAttemptFailed
 * and hands successes to onCandidateReady. A served address can then be greeted. A pause follows
 * each source. pendingFlag is cleared in finally on every exit, including break and cancellation.
 */
package app.stream

import android.net.TrafficStats
import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class ProbeAllRoutes(
    private val routes: List<Int>, private val generation: Int,
    private val manager: StreamRacer,
) {
    suspend fun run() {
        val acc = manager.bytesCounter
        val seen = manager.triedKeys
        try {
            for (idx in routes) {
                if (generation != manager.epoch || !manager.raceActive) break
                val src = manager.sources[idx]
                // 1) Caché: si ya hay resultado, no se vuelve a resolver.
                var served = manager.getCachedResult(src)
                if (served == null) {
                    // 2) Resolución con límite de tiempo y telemetría de bytes.
                    if (seen.contains(StreamRacer.sourceKey(src))) continue
                    seen.add(StreamRacer.sourceKey(src))
                    // Browser scraping gets the navigation wait plus 2000 ms. For example, a wait
                    // of 8000 gives 10000.
                    val budget = if (src.mode == "raspar-navegador")
                        DjSettings.getNavWaitMs() + 2000L else EngineSettings.getListTimeoutMs()
                    val t0 = SystemClock.uptimeMillis()
                    val bytes0 = StreamRacer.totalNetworkBytes()
                    val tot0 = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()
                    val acc0 = acc.get()
                    // A timeout and a thrown exception both become null.
                    served = try {
                        withTimeoutOrNull(budget) {
                            withContext(Dispatchers.IO) { StreamRacer.resolveSource(manager, src) }
                        }
                    } catch (_: Exception) { null }
                    val elapsed = SystemClock.uptimeMillis() - t0
                    val dKb = (StreamRacer.totalNetworkBytes() - bytes0) / 1024
                    // The bytes counted in bytesCounter are reported as video. With dKb 300 and
                    // accDelta 200, the log reads "100KB (app 300KB, de ellos vídeo 200KB…)".
                    val accDelta = (acc.get() - acc0) / 1024
                    val phoneKb = (TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes() - tot0) / 1024
                    val stats = "${elapsed}ms ${dKb - accDelta}KB (app ${dKb}KB, de ellos vídeo ${accDelta}KB; teléfono ${phoneKb}KB)"
                    // The epoch is checked again after the long suspension, so a stale result is
                    // never reported.
                    if (generation != manager.epoch) break
                    if (served == null) {
                        manager.onAttemptFailed("DJ ${src.source}/${src.mode}: no dio dirección · $stats")
                        delay(AppSettings.getLong("motor.dj_entre_ms", 1500L, 0L, 30000L))
                        continue
                    }
                    // Successes are logged through the same callback before the candidate is
                    // offered.
                    manager.onAttemptFailed("DJ ${src.source}/${src.mode}: dirección traída · $stats")
                    manager.onCandidateReady(src, served)
                }
                // 3) Saludo opcional a la dirección obtenida.
                val greeting = if (!DjSettings.isGreetingEnabled()) "" else try {
                    val g0 = SystemClock.uptimeMillis()
                    var reply = withTimeoutOrNull(EngineSettings.getListTimeoutMs()) { StreamRacer.greet(served) }
                        ?: "no contestó a tiempo"
                    val greetMs = SystemClock.uptimeMillis() - g0
                    if (reply.isEmpty()) reply = "ok"
                    " (saludo ${greetMs}ms $reply)"
                } catch (e: Exception) {
                    " (saludo: ${e.javaClass.simpleName})"
                }
                if (generation != manager.epoch) break
                manager.onAttemptFailed("DJ ${src.source}: lista por si la tocas$greeting")
                delay(AppSettings.getLong("motor.dj_entre_ms", 1500L, 0L, 30000L))
            }
        } finally { manager.pendingFlag = false }
    }
}
