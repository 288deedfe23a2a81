package core

import java.net.HttpURLConnection
import java.net.URL

/** Plain JSON posts to the app's server. */
object Backend {
    /** Posts [body] to [url]; returns the HTTP status, or 0 when the request failed. */
    @JvmStatic
    fun post(url: String, body: String): Int {
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 15_000
            conn.readTimeout = 15_000
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            conn.responseCode
        } catch (e: Exception) {
            0
        } finally {
            conn?.disconnect()
        }
    }
}
