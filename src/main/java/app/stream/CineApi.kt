package app.stream

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Consultas del catálogo de cine (VOD) al servidor [origin]; cada una devuelve el JSON recibido. */
object CineApi {

    private const val TIMEOUT_MS = 15_000

    /** Home de cine, o una sección si [section] no está vacía. */
    suspend fun fetchVodHome(origin: String, section: String): JSONObject =
        get(origin, "/vod/home", "seccion" to section)

    /** Una página de la sección; [cursor] vacío pide la primera. */
    suspend fun fetchVodItems(origin: String, section: String, cursor: String): JSONObject =
        get(origin, "/vod/items", "seccion" to section, "cursor" to cursor)

    /** Detalle del título [id]; [from] es el origen ("de") de la visita. */
    suspend fun fetchVodTitle(origin: String, id: String, from: String): JSONObject =
        get(origin, "/vod/titulo", "id" to id, "de" to from)

    /** Carteles grandes de [ids] (separados por comas) para el título [vodId]. */
    suspend fun fetchVodPhotos(origin: String, vodId: String, ids: String): JSONObject =
        get(origin, "/vod/fotos", "id" to vodId, "ids" to ids)

    /** Títulos que responden a la búsqueda [query]. */
    suspend fun fetchVodSearch(origin: String, query: String): JSONObject =
        get(origin, "/vod/buscar", "q" to query)

    /** Lo más visto en [country] y el carrusel. */
    suspend fun fetchTop10(origin: String, country: String): JSONObject =
        get(origin, "/vod/top10", "pais" to country)

    private suspend fun get(origin: String, path: String, vararg params: Pair<String, String>): JSONObject =
        withContext(Dispatchers.IO) {
            val query = params.filter { it.second.isNotEmpty() }
                .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
            val url = origin.trimEnd('/') + path + (if (query.isEmpty()) "" else "?$query")
            val conn = URL(url).openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                val status = conn.responseCode
                if (status != 200) throw java.io.IOException("HTTP $status")
                JSONObject(conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
            } finally {
                conn.disconnect()
            }
        }
}
