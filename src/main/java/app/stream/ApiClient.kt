package app.stream

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Llamadas al servidor que hacen las pantallas (pases VOD, menú, grabados, avisos). */
object ApiClient {

    @JvmField
    @Volatile
    var appContext: Context? = null

    /** Pide (o renueva) el pase de una película al servidor host. */
    suspend fun pollVodPlay(host: String, authId: String, authBase: String): JSONObject = withContext(Dispatchers.IO) {
        JSONObject(RemoteApi.fetchUrl("$host/vod/play?id=" + RemoteApi.urlEncode(authId) + "&base=" + RemoteApi.urlEncode(authBase), 15_000))
    }

    suspend fun fetchMenu(base: String): MenuDay = withContext(Dispatchers.IO) { RemoteApi.fetchMenuDefaults(base) }

    suspend fun fetchRecordings(base: String): List<Recording> = withContext(Dispatchers.IO) {
        val arr = JSONObject(RemoteApi.fetchUrl("$base/grabados")).optJSONArray("grabados")
        val out = ArrayList<Recording>()
        if (arr != null) for (i in 0 until arr.length()) {
            val g = arr.optJSONObject(i) ?: continue
            val parts = ArrayList<String>()
            g.optJSONArray("partes")?.let { p -> for (j in 0 until p.length()) parts.add(p.optString(j)) }
            out.add(Recording(g.optString("titulo"), g.optString("fecha"), g.optString("liga"), parts))
        }
        out
    }

    /** POST de un cuerpo JSON ya serializado; null si el servidor no contestó bien. */
    suspend fun postJson(url: String, body: String): JSONObject? = withContext(Dispatchers.IO) {
        try {
            RemoteApi.postJson(url, "", JSONObject(body))
        } catch (e: Exception) {
            null
        }
    }

    suspend fun sendDebug(base: String?, message: String?) = RemoteApi.sendDebug(base, message)

    suspend fun sendPresence(base: String?, data: String?): Any? = RemoteApi.reportWatching(base, data)
}
