package app.stream

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Llamadas al servidor que hacen las pantallas (pases VOD, menú, grabados, avisos). */
object ApiClient {

    /** The app's context, the one RemoteApi.attach keeps at start. */
    @JvmStatic
    val appContext: Context? get() = RemoteApi.appContext

    /** Pide (o renueva) el pase de una película al servidor host, a nombre del aparato y su credencial (como /cuenta). */
    suspend fun pollVodPlay(host: String, authId: String, authBase: String): JSONObject = withContext(Dispatchers.IO) {
        val who = appContext?.let {
            "&i=" + RemoteApi.urlEncode(DomainRouter.getInstallId(it)) + "&cred=" + RemoteApi.urlEncode(CredentialManager.getStoredCredential(it))
        } ?: ""
        JSONObject(RemoteApi.fetchUrl("$host/vod/play?id=" + RemoteApi.urlEncode(authId) + "&base=" + RemoteApi.urlEncode(authBase) + who, 15_000))
    }

    suspend fun fetchMenu(base: String): MenuDay = withContext(Dispatchers.IO) { RemoteApi.fetchMenuDefaults(base) }

    /** Las partes grabadas que tiene el servidor (name, file, mb, thumb, titulo, fecha, dibujo), sin agrupar. */
    suspend fun fetchRecordings(base: String): List<Recording2> = withContext(Dispatchers.IO) {
        val arr = JSONObject(RemoteApi.fetchUrl("$base/grabados")).optJSONArray("grabados")
        val out = ArrayList<Recording2>()
        if (arr != null) for (i in 0 until arr.length()) {
            val g = arr.optJSONObject(i) ?: continue
            val d = g.optJSONObject("dibujo")
            val drawing = d?.let { EngravedDrawing(it.optString("escudoA"), it.optString("escudoB"), it.optString("pais"), it.optString("liga")) }
            out.add(Recording2(g.optString("name"), g.optString("file"), g.optDouble("mb", 0.0), g.optString("thumb"),
                g.optString("titulo"), g.optString("fecha"), drawing))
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
