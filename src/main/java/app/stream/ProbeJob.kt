package app.stream

import android.os.SystemClock
import org.json.JSONObject
import java.util.concurrent.CancellationException

/** Sondea una fuente: la resuelve y, salvo en comprobación por tanda,
 *  comprueba su lista. Deja en timings el inicio, el fin de la resolución y
 *  el fin de la comprobación, y devuelve el enlace (o null) con el resultado:
 *  vacío si todo fue bien, o el texto del fallo. */
internal suspend fun probeJob(
    timings: LongArray,
    probe: StreamRacer,
    source: ItemModel,
    batchCheck: Boolean,
): Pair<MediaItem?, String?> {
    val tag = source.mode
    // timings needs at least three slots: start, end of resolution and end of the check.
    timings[0] = SystemClock.uptimeMillis()
    val item = try {
        StreamRacer.resolveSource(probe, source)
    } catch (e: Exception) {
        if (e !is CancellationException)
            probe.log("SONDA ${source.source}/${tag}: ${NetProbeKt.describeError(e)}")
        null
    }
    timings[1] = SystemClock.uptimeMillis()
    // A null item reports "sin enlace". In batch mode the empty string means success without
    // checking.
    val days = if (item == null) "sin enlace"
        // En comprobación por tanda no se comprueba la lista.
    else if (batchCheck) ""
    else try {
        // Only "raspar-receta" sources read a wait from their recipe. Malformed JSON falls back to
        // 0, but a failing resolveUrl gives the generic check failure.
        val espera = if (tag == "raspar-receta") {
            val receta = StreamResolver2.resolveUrl(source.recipe)
            try {
                JSONObject(receta)
                    .optInt("espera_lista_ms", 0)
            } catch (_: Exception) { 0 }
        } else 0
        RecipeResolver.checkStream(item.url, item.name, item.logoUrl, espera)
    } catch (_: Exception) {
        "no se pudo comprobar la lista"
    }
    timings[2] = SystemClock.uptimeMillis()
    return Pair(item, days)
}
