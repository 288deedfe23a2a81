package app.stream

import android.net.Uri
import android.util.Log
import com.dorvaro.mirror.CatadorActivity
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
            CatadorBusqueda.buscar(activity, url, canal, idx, byId, forceReload)
        }
        return Unit
    }
    val holder = target as PlaybackSlot
    val builder = callback as Function1<*, *>
    val payloadCtx = adapter as q1.a0_2
    val source = url
    // The source is resolved on IO before the queue is touched.
    val preResolvedVia = if (source != null) withContext(Dispatchers.IO) { PlaybackJob(source, null, 1).run() } as ResolvedSource? else null
    // The slot may have been replaced while resolving; a stale slot's result is discarded.
    if (PlaybackQueue.active === holder) {
        // The pre-resolved source, if any, goes ahead of the given ones.
        val list = listOfNotNull(preResolvedVia?.let { SourceInfo(Uri.parse(it.url), it, it.title) }) + (payload as Iterable<SourceInfo>)
        holder.sources = list
        if (list.isEmpty()) { PlaybackQueue.onNoSources(holder, builder, false) }
        else {
            val urisP = holder.sources.map { i1.c0_2.a(it.uri) }
            payloadCtx.e0(); val mediaSources = payloadCtx.g(urisP); payloadCtx.e0()
            payloadCtx.Q(mediaSources, -1, -9223372036854775807L, true)
            payloadCtx.T(if (forceReload) 2 else 0)
            payloadCtx.G()
            payloadCtx.S(true)
            // Removing first leaves a single pending tick.
            PlaybackQueue.handler.removeCallbacks(PlaybackQueue.tick); PlaybackQueue.handler.post(PlaybackQueue.tick)
        }
    }
        return Unit
    }
}
