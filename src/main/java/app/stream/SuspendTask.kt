/*
 * Runs one of several suspend jobs chosen by kind, and arg must have the type that kind casts it
 * to or the cast throws. The jobs are draining queued opens through the callback, sending a pass
 * to the web, fetching menu defaults, the carousel, pending-episode notices, a channel cache
 * refresh, an approval prompt, a payment-screen auto-close and sharing an invite. Kind 2 returns a
 * Boolean, kinds 3 and 6 return their call's result, and every other kind returns Unit.
 */
package app.stream

import android.os.SystemClock
import android.widget.Toast
import com.dorvaro.mirror.CineActivity
import com.dorvaro.mirror.CineFichaActivity
import com.dorvaro.mirror.PagoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.catalog.util.CoroutineUtil

internal class SuspendTask(
    private val kind: Int,
    private val arg: Any?,
    private val callback: (suspend (String) -> Boolean)? = null
) {
    suspend fun run(): Any? {
        when (kind) {
            0 -> {
        // The finally clears StreamHelper.ready whether the drain ends normally, breaks or is
        // cancelled during the delay.
        try {
            // Primera suelta: 45s con jitter.
            delay(StreamHelper.randomJitter(45_000L, "soltar-aperturas"))
            while (true) {
                // Reading the head and clearing openPending happen under openLock together, so an
                // empty queue clears the flag and ends the loop.
                val nextJson = synchronized(StreamHelper.openLock) {
                    val arr = StreamHelper.loadPendingOpens()
                    if (arr.length() == 0) { StreamHelper.openPending = false; null }
                    else arr.optJSONObject(0)
                } ?: break
                val dj = try { JSONObject(nextJson.optString("d")) }
                    catch (e: Exception) { StreamHelper.popPendingOpen(); continue }
                // hace_ms is the entry's age, so an entry stored with t 5000 ms ago gets 5000.
                dj.put("hace_ms", System.currentTimeMillis() - nextJson.optLong("t")).put("pendiente", true)
                // Kind 0 needs a non-null callback. An entry is popped only when the callback
                // returns true, and false stops the drain with that entry still at the head.
                if (callback!!(dj.toString())) StreamHelper.popPendingOpen()
                else break
            }
        } finally { StreamHelper.ready = false }
    
            }
            1 -> {
        // Si el servidor devuelve un pase, se envía a la web.
        val h = arg as ArcadePreloader
        val base = DomainRouter.resolveBaseUrl(h.activity)
        val pase = RemoteApi.instance.fetchArcadePass(base)
        if (pase.isNotEmpty()) {
            h.sendToWeb(JSONObject().put("tipo", "pase").put("pase", pase))
        }
    
            }
            2 -> {
        // Any exception becomes false, which is what the config step of CatadorLoader reads as the
        // server config not arriving.
        return try {
            RemoteApi.instance.fetchMenuDefaults(arg as String)
            true
        } catch (e: Exception) { false }
    
            }
            3 -> {
        val act = arg as CineActivity
        val base = DomainRouter.resolveBaseUrl(act)
        val c = ChannelCountries.deviceCountry(act)
        return CatalogRepository.fetchCarousel(base, c)
    
            }
            4 -> {
        val act = arg as CineFichaActivity
        val base = DomainRouter.resolveBaseUrl(act)
        EpisodeNotifier.notifyPending(act, base)
    
            }
            5 -> {
        (arg as ChannelCacheRefreshTask).refresh()
    
            }
            6 -> {
        @Suppress("UNCHECKED_CAST")
        val ref = arg as kotlin.jvm.internal.Ref.ObjectRef<Any?>
        return withContext(Dispatchers.IO) { ApprovalPrompt.promptAndStart(ref) }
    
            }
            7 -> {
        val pantalla = arg as PagoActivity
        // Auto-cierre configurable, clampado a 1–30s (4s por defecto).
        val segundos = pantalla.paymentState?.payment?.closeSeconds?.takeIf { it > 0 } ?: 4
        // A closeSeconds of 45 is cut to 30, giving a 30000 ms delay.
        delay(segundos.coerceIn(1, 30) * 1000L)
        if (!pantalla.isFinishing) pantalla.finish()
    
            }
            else -> {
        val activity = (arg as ProfileSection).activity
        val base = DomainRouter.resolveBaseUrl(activity)
        // Refresca la cuenta antes de intentar compartir la invitación.
        AccountManager.refreshAccount(activity, base, false)
        // Si no se pudo compartir, se muestra el último error reciente o un aviso genérico.
        if (!AccountManager.shareInvite(activity, AccountManager.getAccount(activity))) {
            // The last error is shown only if it is non-empty and less than 1,800,000 ms old by
            // elapsedRealtime.
            val msg = if (CoroutineUtil.lastError.isNotEmpty() &&
                SystemClock.elapsedRealtime() - CoroutineUtil.lastErrorAt < 30 * 60_000L)
                CoroutineUtil.lastError
            else "No pude conectar con el servidor. Inténtalo en un momento."
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        }
    }
        }
        return Unit
    }
}
