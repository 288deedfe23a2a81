package app.stream

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Llamadas a la nube de cuentas ("scriptUrl"); el pase de VOD lo pide ApiClient. */
object CloudApi {

    private const val TIMEOUT_MS = 15_000

    /**
     * Estado de la cuenta de [installId]. Con [code] se manda la invitación o el código a canjear,
     * con su [origin] ("apk" o "mano"). Devuelve el JSON tal cual; un estado HTTP distinto de 200
     * lanza IOException.
     */
    @JvmStatic
    suspend fun fetchAccount(
        scriptUrl: String,
        installId: String,
        code: String?,
        origin: String?,
        canjear: Boolean,
        country: String?,
    ): String = withContext(Dispatchers.IO) {
        val body = JSONObject()
            .put("id", installId)
            .put("canjear", canjear)
        if (code != null) body.put("codigo", code)
        if (origin != null) body.put("origen", origin)
        if (country != null) body.put("pais", country)
        post("${scriptUrl.trimEnd('/')}/cuenta", body.toString())
    }

    /** Pase de reproducción del título [id] ([name]) en el servidor [base], pedido como lo pide el reproductor; null si falla. */
    @JvmStatic
    suspend fun fetchVodPlay(base: String, id: String, name: String): String? =
        runCatching { ApiClient.pollVodPlay(base.trimEnd('/'), id, name).toString() }.getOrNull()

    private fun post(url: String, json: String): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            conn.outputStream.use { it.write(json.toByteArray(Charsets.UTF_8)) }
            return read(conn)
        } finally {
            conn.disconnect()
        }
    }

    private fun read(conn: HttpURLConnection): String {
        val status = conn.responseCode
        if (status != 200) throw java.io.IOException("HTTP $status")
        return conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
