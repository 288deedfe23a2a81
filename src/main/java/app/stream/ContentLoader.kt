/*
 * Holds suspend helpers that several screens call to load remote data and report the outcome.
 * Results come back as return values, as flags written into Ref.BooleanRef holders that the caller
 * owns, or as fields and views set directly on the activity passed in. Blocking network calls are
 * moved to Dispatchers.IO. Failures become null, an error class name, a status message with a
 * retry action, or a toast followed by finishing the activity.
 */
package app.stream

import android.os.SystemClock
import android.widget.Toast
import app.catalog.util.CoroutineUtil
import com.dorvaro.mirror.CanalActivity
import com.dorvaro.mirror.CineActivity
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.PlayerActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray

object ContentLoader {
    suspend fun mainCheckFeed(
        pending: Deferred<MenuDay?>,
        found: Ref.BooleanRef,
        loading: Ref.BooleanRef,
        act: MainActivity
    ): MenuDay? {
        val result = pending.await()
        // The two flags are exclusive. A non-null result sets only found, while a null result
        // copies the activity's isLoadingFeed into loading and leaves found untouched.
        if (result != null) found.element = true else loading.element = act.isLoadingFeed
        return result
    }
    suspend fun mainFetchMenuDay(activity: MainActivity, sink: RenderTimer, fail: Ref.BooleanRef, ok: Ref.BooleanRef): MenuDay? {
        // ok is set only after the fetch returns. Any exception, including one from
        // resolveBaseUrl, sets fail and yields null instead.
        return try {
            val v = withContext(Dispatchers.IO) { RemoteApi.fetchMenuDefaults(DomainRouter.resolveBaseUrl(activity), sink, false) }
            ok.element = true
            v
        } catch (_: Exception) { fail.element = true; null }
    }
    suspend fun playerSourceFallback(url: String, items: JSONArray, name: String, act: PlayerActivity): Any? =
        withContext(Dispatchers.IO) { SourceLoader.load(url, items, name, act) }
    /**
     * CancellationException is rethrown so that cancellation still propagates. Any other failure
     * returns the exception's simple class name, so the result is a string either way.
     */
    internal suspend fun playerMeasureTraffic(sampler: TrafficSampler, input: Any, key: String): String? = try {
        sampler.measureNow(input, key)
    } catch (c: CancellationException) { throw c } catch (e: Exception) { e.javaClass.simpleName }
    suspend fun cineLoadRows(act: CineActivity, scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val waitHealth = scope.async { SuspendTask(3, act).run() as? List<ProbeConfig> }
        val base = DomainRouter.resolveBaseUrl(act)
        val home = CatalogRepository.fetchHome(base, 300_000L)
        if (home == null) {
            act.showStatus(Strings.get("cine.sin_conexion", "Sin conexión con el servidor.\nToca para reintentar."), act::cargarFilas)
            return
        }
        if (!home.ok || home.rows.isEmpty()) {
            act.showStatus(Strings.get("cine.vacio", "No hay nada que mostrar por ahora."), act::cargarFilas)
            return
        }
        // Waits at most 4,000 ms for the probe. A timeout or a null result becomes an empty list,
        // so the rows still show the home items alone.
        val health = withTimeoutOrNull(4_000L) { waitHealth.await() } ?: emptyList()
        @Suppress("UNCHECKED_CAST")
        val adapter = CineRowAdapter(health + (home.items as List<ProbeConfig>), home.entries as Map<String, String>, DomainRouter.resolveBaseUrl(act), null, CineCallback(act, 0))
        act.lista.adapter = adapter
        if (act.currentQuery.length < 2) {
            // Shows the list with no status text or action.
            CineActivity.applyViewState(act, null, null, 14)
        }
    }
    suspend fun canalLoadChannelAndStart(act: CanalActivity, channelId: String, channelName: String) {
        val ch = try {
            val cnF = RemoteApi.freshCache(210_000L, null, false)
            if (cnF != null) {
                val f = cnF.timestamp
                // Back-dates lastResumeTime by the cache's wall-clock age. For example, a cache
                // stamped 60,000 ms ago gives elapsedRealtime minus 60,000, which places the cache
                // time on the elapsedRealtime clock.
                act.lastResumeTime = SystemClock.elapsedRealtime() - (System.currentTimeMillis() - f)
                cnF.items
            } else {
                val base = DomainRouter.resolveBaseUrl(act)
                // The request blocks, so it runs on the IO dispatcher.
                val response = withContext(Dispatchers.IO) { RemoteApi.fetchChannelsDefaults(base, null, false, false) }
                act.lastResumeTime = SystemClock.elapsedRealtime()
                response
            }
        } catch (_: Exception) {
            val u = Strings.get("canal.sin_conexion", "No pude conectar con el servidor.")
            val notice = CoroutineUtil.lastError
            // The last recorded error replaces the generic text only when it is non-empty and was
            // recorded less than 1,800,000 ms (30 minutes) ago.
            val msg = if (notice.isNotEmpty() && SystemClock.elapsedRealtime() - CoroutineUtil.lastErrorAt < 1_800_000L) notice else u
            Toast.makeText(act, msg, Toast.LENGTH_SHORT).show()
            act.finish()
            return
        }
        act.channels = ch
        // Matches by id first and tries the name only when no id matches. If neither matches, the
        // activity finishes.
        val ok = ch.firstOrNull { it.id == channelId } ?: ch.firstOrNull { it.name == channelName }
        if (ok == null) { act.finish(); return }
        val savedCountry = ChannelCountries.savedChannelCountry(act)
        act.lastCountry = savedCountry
        // The saved country is kept only if at least one channel matches it. Otherwise country
        // becomes the empty string.
        act.country = if (ch.isNotEmpty() && ch.any { ChannelCountries.matchesCountry(it, act.lastCountry) }) act.lastCountry else ""
        // When the "seccion" extra is missing or unrecognised, the favourites tab opens if
        // favourites exist, and the all-channels tab opens otherwise.
        act.channelFilter = when (act.intent.getStringExtra("seccion")) {
            "favoritos" -> TabFilter.FAVORITOS
            "pais" -> TabFilter.PAIS
            "todos" -> TabFilter.TODOS
            else -> if (DomainRouter.getFavorites(act).isEmpty()) TabFilter.TODOS else TabFilter.FAVORITOS
        }
        val r = act.intent.getStringArrayExtra("ruta")
        // The route extra applies only with exactly six entries, in the order url, folder, mode,
        // cocina, receta and cdn (as StreamHelper puts them).
        val final = if (r == null || r.size != 6) ok else Channel(ok.id, ok.name, r[0], r[1], r[2], r[3], r[4], ok.seccion, ok.marca, r[5],
            ok.estado, ok.visto, ok.motivo, ok.opacidad, ok.respaldos, ok.pais, ok.prioridad, ok.logo, ok.logoFondo, ok.puestos,
            ok.paisSeguro, ok.abre, ok.orden)
        // Runs after channels, country and channelFilter are set, with the route-adjusted copy
        // when one applies.
        act.setChannel(final)
    }
}
