package app.stream

import android.os.SystemClock
import android.view.ViewGroup
import com.dorvaro.mirror.PlayerActivity
import app.playback.PlaybackJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import kotlin.math.max

/** Sonda de un candidato con tope de tiempo. Fuera del modo ss espera además
 *  a que la lista conteste. Al final informa del resultado al reproductor:
 *  añade el candidato ganador o registra el fallo. */
suspend fun sondaProbe(
    ss: Boolean,
    ctx: PlayerActivity,
    mode: String,
    k: String,
    t0: Long,
    v: LongArray,
    url: String,
    s: Triple<*, *, *>,
    container: ViewGroup,
) {
    // In ss mode the cap is the longest recipe delay plus 2 s of slack; otherwise motor.sonda_ms,
    // default 6000 and kept within 1000 to 30000.
    val winner = withTimeoutOrNull(if (ss) RecipeResolver.maxDelayMs() + 2000L
                         else AppSettings.getLong("motor.sonda_ms", 6000L, 1000L, 30000L)) {
            sondaRun(v, ss, ctx, container, url, s, k, mode)
        }
    // A result that is not a Candidate counts as a failure, and its text becomes the reason.
    val w = winner as? Candidate
    val need = if (mode == "raspar-receta") {
        val json = StreamResolver2.resolveUrl(ctx.logBuffer[k] ?: "")
        try {
            // A missing or malformed list config gives 0, so there is no extra wait.
            JSONObject(json).optInt("espera_lista_ms", 0)
        } catch (e: Exception) { 0 }
    } else 0
    val err: String = when {
        w == null -> "sin candidato"
        // In ss mode the player wait is skipped; an empty err means success.
        ss -> ""
        else -> withTimeoutOrNull(max(
            AppSettings.getLong("motor.sonda_ms", 6000L, 1000L, 30000L),
            need + 1000L)) {
            playerRun(ctx, w, need, v)
        } ?: "la lista no contestó a tiempo"
    }
    // A closing activity gets no report and its attempt counter is left unchanged.
    if (ctx.isFinishing) return
    val rtt = SystemClock.uptimeMillis() - t0
    ctx.logDebug(probeSummaryLine(k, t0, v, rtt))
    // When this reaches 0 with the race unfinished, the fallback run starts.
    ctx.browserAttempts--
    if (w != null && err.isEmpty()) {
        // A copy of the winner carrying this probe's round trip and the time it became ready.
        val won = Candidate(w.source, w.mode, w.url, w.stream, w.ref,
            w.keyId, w.key, w.type, rtt,
            SystemClock.uptimeMillis())
        ctx.logDebug("SONDA ok $k ${rtt}ms " + won.stream.take(90))
        PlayerActivity.reportProbeResult(ctx, k, mode, url, true, rtt, "")
        ctx.pendingCandidates.add(won)
        ctx.onCandidateReady(won)
    } else {
        val razon = when {
            // A null winner means the timeout fired.
            winner == null -> "no contestó en " +
                AppSettings.getLong("motor.sonda_ms", 6000L, 1000L, 30000L) / 1000 + " s"
            w == null -> winner.toString()
            else -> err
        }
        ctx.logDebug("SONDA fallo $k ${rtt}ms: $razon")
        PlayerActivity.reportProbeResult(ctx, k, mode, url, false, rtt, razon)
        // A preferred key whose probe failed is released.
        if (ctx.signatureOf(s) == ctx.preferredKey) ctx.releasePreferred("falló su sonda")
        if (ctx.browserAttempts <= 0 && !ctx.finishedRace) {
            ctx.startFallbackRun("todas las sondas fallaron")
        }
    }
}

/**
 * Resolves the candidate of one probe: the direct lookup, or the browser sniff for
 * "raspar-navegador". Gives the Candidate or a short error text; v[0]/v[1] get start and end.
 */
private suspend fun sondaRun(v: LongArray, ss: Boolean, ctx: PlayerActivity, container: ViewGroup, url: String,
                             s: Triple<*, *, *>, k: String, mode: String): Any? =
    StreamResolver3(v, mode == "raspar-navegador", ctx, container, url, s, k, mode).resolve()

/**
 * Waits the list delay the recipe asks for, then checks that the candidate's list answers.
 * Gives "" when it does, or the reason; v[2]/v[3] get start and end of the check.
 */
private suspend fun playerRun(ctx: PlayerActivity, w: Candidate, need: Int, v: LongArray): String {
    if (need > 0) delay(need.toLong())
    if (v.size > 2) v[2] = SystemClock.uptimeMillis()
    val kind = if (w.type.isNotBlank()) w.type else "hls"
    @Suppress("UNCHECKED_CAST")
    val result = withContext(Dispatchers.IO, PlaybackJob(PlaylistRequest(w.stream, w.ref, kind), null, 5) as suspend CoroutineScope.() -> Any?)
    if (v.size > 3) v[3] = SystemClock.uptimeMillis()
    return result as? String ?: ""
}

/** One log line with the probe's timings: wait before resolving, resolution, list check and total. */
private fun probeSummaryLine(k: String, t0: Long, v: LongArray, rtt: Long): String {
    val wait = if (v.isNotEmpty() && v[0] >= t0) "${v[0] - t0}ms" else "-"
    val resolve = if (v.size > 1 && v[1] >= v[0] && v[0] > 0) "${v[1] - v[0]}ms" else "-"
    val check = if (v.size > 3 && v[3] >= v[2] && v[2] > 0) "${v[3] - v[2]}ms" else "-"
    return "SONDA tiempos $k: espera $wait · resolver $resolve · lista $check · total ${rtt}ms"
}
