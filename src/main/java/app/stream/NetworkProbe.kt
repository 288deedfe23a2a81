/*
 * Runs one source probe on the IO dispatcher against a time limit and reports the outcome to the
 * shared StreamRacer. A probe that misses the limit counts as finished for the fallback check, but
 * the code still waits for its real result. Any result is dropped if the racer's epoch changed
 * since the probe began. Success queues a candidate, and failure marks the source as tried.
 */
package app.stream

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

class NetworkProbe(private val primary: Boolean, private val epoch : Int, private val racer: StreamRacer, private val startedAt: Long,
                    private val fuente: ItemModel, private val sources: LongArray, private val sourceIndex: Int) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val fuenteLabel = fuente.source
        val probeTimeoutMs: Long
        val probeJob = scope.async(Dispatchers.IO) { racer.probeSource(sources, fuente, primary) }
        // Primary probes get the longest recipe delay plus 2000 ms, so 3000 becomes 5000. Others
        // read "motor.sonda_ms" with default 6000 and bounds 1000 and 30000.
        if (primary) probeTimeoutMs = RecipeResolver.maxDelayMs() + 2000L else {
            probeTimeoutMs = AppSettings.getLong("motor.sonda_ms", 6000L, 1_000, 30_000)
        }
        var timeout = false
        val sondaResultado = withTimeoutOrNull(probeTimeoutMs) { probeJob.await() }
            ?: run {
                // A changed epoch makes this probe stale, so it returns before touching any
                // counter.
                if (epoch != racer.epoch) return
                timeout = true
                racer.finishedProbes++
                racer.log( buildString {
                    append("SONDA lenta ")
                    append(fuenteLabel)
                    append(" >")
                    append(probeTimeoutMs / 1000)
                    append("")
                }.toString())
                racer.checkFallback("las sondas tardan")
                probeJob.await()
            }
        if (epoch != racer.epoch) return
        racer.startedProbes--
        if (timeout) racer.finishedProbes--
        val (media, error) = sondaResultado
        val ahora = SystemClock.uptimeMillis()
        val duracion = ahora - startedAt
        racer.log(NetProbeKt.streamsJson(fuenteLabel, startedAt, sources, duracion))
        val idx = sourceIndex
        if (media != null && error.isNullOrEmpty()) {
            racer.log(buildString {
                append("SONDA ok ")
                append(fuenteLabel)
                append(" ")
                append(duracion)
                append("")
            }.toString())
            racer.rememberResult(fuente, media)
            val candidato = PositionedItem(idx, media, SystemClock.uptimeMillis())
            // The candidate is added before onCandidateReady runs, so the callback already sees it
            // in readyCandidates.
            racer.readyCandidates.add(candidato)
            racer.onCandidateReady(candidato)
            return
        }
        racer.log(buildString {
            append("SONDA fallo ")
            append(fuenteLabel)
            append(" ")
            append(duracion)
            append("")
            append(error)
        }.toString())
        if (primary) racer.eventNotes.add("$fuenteLabel no dio enlace")
        racer.triedKeys.add(StreamRacer.sourceKey(fuente))
        // Only a failure at the preferred index ends the wait for that source.
        if (idx == racer.preferredIndex)
            racer.releasePreferredWait("falló su sonda")
        racer.checkFallback("todas las sondas fallaron")
    }

}
