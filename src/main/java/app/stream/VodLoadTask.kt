package app.stream

import android.os.SystemClock
import com.dorvaro.mirror.PlayerActivity

suspend fun VodLoadTask(activity: PlayerActivity, seekMs: Long, startMs: Long) {
    // Milliseconds become whole seconds, e.g. 90500 becomes 90.
    val json = RemoteApi.fetchVodDetail(activity.currentUrl, activity.videoId, activity.seriesId, seekMs / 1000)
    // The request suspended; a closing activity must not be touched.
    if (activity.isFinishing) return

    val lists = json?.optString("lista") ?: ""
    val elapsed = SystemClock.uptimeMillis() - startMs
    // Used only for the log line: the server's estado, or "sin respuesta" when no JSON came back.
    val status = if (lists.isNotEmpty()) "lista" else (json?.optString("estado") ?: "sin respuesta")

    PlayerActivity.logDebug("/vod/perelman en $elapsed ms: $status")

    val info = activity.streamInfo ?: return
    // Solo se usa la lista si la respuesta es "ok" y es una URL https; si no, se pasa al respaldo.
    if (json?.optBoolean("ok") == true && lists.startsWith("https://")) {
        activity.debugMissingStream = lists
        // A good list resets the retry count.
        activity.streamRetryCount = 0
        if (!activity.streamMetrics.firstFrameSeen) activity.streamMetrics.droppedFrames++
        activity.startPlaybackAt(seekMs)
    } else {
        activity.useFallbackStream(info, seekMs)
    }
}
