package app.stream

import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.dorvaro.mirror.CatadorActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

internal class CatadorLoader(
    private val kind: Int,
    private val url: String?,
    private val forceReload: Boolean,
    private val target: Any?,
    private val payload: Any?,
    private val callback: Any?,
    private val adapter: Any?
) {
    suspend fun run(): Any? {
        if (kind == 0) {
        val activity = target as CatadorActivity
        val canal = payload as String
        val idx = callback as JSONArray
        val byId = adapter as JSONObject
        // 1) la configuración del servidor; si no llega en 9s queda la copiada en el APK.
        val base = DomainRouter.resolveBaseUrl(activity)
        // Null on timeout and false on failure both leave the bundled config in use.
        val alDia = withTimeoutOrNull(9_000L) {
            SuspendTask(2, base).run()
        }
        Log.d("MisStreams", "CATADOR config del servidor: " +
            if (alDia == true) "al día" else "no llegó, uso la del APK")
        // 2) la búsqueda, en el hilo principal
        withContext(Dispatchers.Main) {
            @Suppress("UNCHECKED_CAST")
            val search = CatadorLaunchCoroutine(activity, null, url ?: "", canal, idx, byId, forceReload) as suspend CoroutineScope.() -> Any?
            search()
        }
        return Unit
    }
    // Ad break: target is the break's DialogHolder, payload its SourceInfo list, callback the
    // finishing action and adapter the break's player.
    val holder = target as DialogHolder
    val builder = callback as Function1<*, *>?
    val payloadCtx = adapter as ExoPlayer
    val source = url
    // The source is resolved on IO before the queue is touched.
    // (VersionFetcher kind 1 follows the VAST chain.)
    @Suppress("UNCHECKED_CAST")
    val preResolvedVia = if (source != null) withContext(Dispatchers.IO, VersionFetcher(source, null, 1) as suspend CoroutineScope.() -> Any?) as TrackingEvents? else null
    // The slot may have been replaced while resolving; a stale slot's result is discarded.
    if (AdBreaks.currentSession === holder) {
        // The pre-resolved source, if any, goes ahead of the given ones.
        @Suppress("UNCHECKED_CAST")
        val list = listOfNotNull(preResolvedVia?.let { SourceInfo(Uri.parse(it.url), it, it.eventId) }) + (payload as Iterable<SourceInfo>)
        holder.items = list
        if (list.isEmpty()) { AdBreaks.finishSession(holder, builder, false) }
        else {
            val urisP = list.map { MediaItem.fromUri(it.uri) }
            payloadCtx.setMediaItems(urisP, true)
            // 2 is REPEAT_MODE_ALL, 0 REPEAT_MODE_OFF.
            payloadCtx.repeatMode = if (forceReload) 2 else 0
            payloadCtx.prepare()
            payloadCtx.playWhenReady = true
            // Removing first leaves a single pending tick.
            AdBreaks.mainHandler.removeCallbacks(AdBreaks.endTask); AdBreaks.mainHandler.post(AdBreaks.endTask)
        }
    }
        return Unit
    }
}
