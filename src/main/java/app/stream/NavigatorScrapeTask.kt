package app.stream

import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/** Paso de la carrera que busca el enlace de un espejo con el navegador:
 *  espera al trabajo previo, busca con tope de tiempo y arranca el
 *  reproductor o informa del fallo. */
suspend fun navigatorScrapeTask(page: Job?, epoch0: Int, browser: StreamRacer, attempt0: Int, item: ItemModel, index: Int) {
    val mirrorName = item.id
    val modeName = item.title
    val errorCache = browser.errorCache
    page?.join()
    // A newer epoch or attempt makes this step stale after the wait.
    if (epoch0 != browser.epoch || attempt0 != browser.attemptNumber) return
    // Si mientras se esperaba al navegador ya hay un candidato listo, se usa ese.
    if (page != null) browser.findReadyCandidate(null)?.let { want ->
        browser.startAttempt(want, "llegó mientras esperaba al navegador")
        return
    }
    val stepCap = if (modeName == "raspar-navegador") {
        RecipeResolver.maxDelayMs() + 2000L
    } else EngineSettings.getStepCapMs()
    // This stays true unless cleared; while it is true, a null result is reported as hitting the
    // cap.
    val keyStop = Ref.BooleanRef().also { it.element = true }
    val stream: MediaItem? = try {
        withTimeoutOrNull(stepCap) {
            StreamRacer.resolveSource(browser, item).also { keyStop.element = false }
        }
    } catch (e: Exception) {
        keyStop.element = false
        // Cancellation is neither logged nor cached as a mirror error.
        if (e !is CancellationException) {
            browser.log("$mirrorName/$modeName: ${NetProbeKt.describeError(e)}")
            errorCache[sourceKey(item)] = NetProbeKt.describeError(e).take(60)
        }
        null
    }
    // The hunt suspended, so staleness is checked again.
    if (epoch0 != browser.epoch || attempt0 != browser.attemptNumber) return
    if (stream == null && keyStop.element) {
        browser.log("$mirrorName/$modeName: sin enlace en el tope de ${stepCap / 1000} s")
    }
    val encerrado = if (keyStop.element) "tope de ${stepCap / 1000} s"
            else errorCache.remove(sourceKey(item)).orEmpty()
    if (stream == null) {
        browser.onAttemptFailed(
            "$mirrorName no dio enlace" + (if (encerrado.isEmpty()) "" else ": $encerrado")
        )
    } else {
        browser.log(
            "paso ${index + 1} $mirrorName/$modeName → " + stream.url.take(90)
        )
        // The result is stored before the player starts.
        rememberResult(browser, item, stream)
        browser.startPlayer(stream, epoch0, attempt0)
    }
}
