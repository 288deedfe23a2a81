package app.stream

import android.os.SystemClock
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.PlayerActivity
import kotlinx.coroutines.withContext

suspend fun PlaybackStartTask(activity: PlayerActivity, startMs: Long) {
    val pass = VideoSource.lock.renewPass(activity.currentUrl, activity.videoId, activity.seriesId)
    // The pass request suspended, so the activity may be closing.
    if (activity.isFinishing) return
    val elapsed = SystemClock.uptimeMillis() - startMs
    PlayerActivity.logDebug("/vod/play en $elapsed ms: ${pass.source?.let { "ok" } ?: pass.reason}")
    val source = pass.source
    if (source != null) {
        activity.startStreamSession(source)
    } else {
        activity.setLoadingState(false)
        activity.streamMetrics.errorMessage = "sin pase: ${pass.reason}"
        activity.streamMetrics.renderedFrames = 0
        activity.setStatus(
            when {
                pass.reason == "no_existe" ||
                    pass.reason == "id_malo" -> "Esta película ya no está disponible."
                // Reasons starting with "red" are treated as network errors.
                pass.reason.startsWith("red") -> "Sin conexión con el servidor.\nToca para reintentar."
                else -> "Ahora no se puede abrir la película.\nToca para reintentar."
            }
        )
        // Permanente = no hay forma de arreglarlo reintentando igual.
        activity.retryAllowed = !pass.reason.startsWith("no_existe") &&
            pass.reason != "id_malo"
    }
}

suspend fun RestartPlaybackTask(activity: PlayerActivity, retryPosition: Long) {
    val pass = VideoSource.lock.renewPass(activity.currentUrl, activity.videoId, activity.seriesId)
    if (activity.isFinishing) return
    pass.source?.let {
        activity.startStreamSession(it)
        return
    }
    // Sin pase nuevo: reintentamos con lo que ya tenía.
    PlayerActivity.logDebug("reinicio sin pase nuevo (${pass.reason}): sigo con el que había")
    // Retry restarts from the first endpoint.
    activity.streamInfo?.apply { selectedIndex = 0; currentEndpoint() }
    activity.startPlaybackAt(retryPosition)
}

suspend fun CheckUpdateTask(activity: MainActivity, delay: Long) {
    val baseUrl = DomainRouter.resolveBaseUrl(activity)
    val result = withContext(kotlinx.coroutines.Dispatchers.IO) { VersionFetcher(baseUrl, 2) }
    // With code 12, minVersion 10 and delay 9, the dialog shows and pendingUpdate is set; with
    // delay 11 only the dialog shows.
    if (result != null && result.code > delay) {
        if (delay < result.minVersion) {
            activity.pendingUpdate = result
        }
        activity.showUpdateDialog(result)
    }
}
