package app.stream

import android.os.SystemClock
import android.view.ViewGroup
import com.dorvaro.mirror.PlayerActivity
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
    s: a7.h,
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
        val json = RecipeConfig.resolveUrl(ctx.logBuffer[k] ?: "")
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
        ctx.logDebug("SONDA ok $k ${rtt}ms " + v7.k_2.M0(won.stream, 90))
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
