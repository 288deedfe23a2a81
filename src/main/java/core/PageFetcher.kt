package core

import java.net.HttpURLConnection
import java.net.URL

/** Downloads a web page the way the player's browser would, sending [origin] as Origin/Referer. */
object PageFetcher {
    private const val MAX_BYTES = 2 * 1024 * 1024

    @JvmStatic
    fun fetch(origin: String, url: String): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 15_000
            conn.readTimeout = 15_000
            conn.instanceFollowRedirects = true
            if (origin.isNotBlank()) {
                conn.setRequestProperty("Origin", origin.trimEnd('/'))
                conn.setRequestProperty("Referer", origin.trimEnd('/') + "/")
            }
            val status = conn.responseCode
            if (status !in 200..299) throw java.io.IOException("HTTP $status")
            val bytes = conn.inputStream.use { input ->
                // Pages past MAX_BYTES are cut; the stream address is expected near the top.
                val out = java.io.ByteArrayOutputStream()
                val buf = ByteArray(8192)
                while (out.size() < MAX_BYTES) {
                    val n = input.read(buf, 0, minOf(buf.size, MAX_BYTES - out.size()))
                    if (n < 0) break
                    out.write(buf, 0, n)
                }
                out.toByteArray()
            }
            return String(bytes, Charsets.UTF_8)
        } finally {
            conn.disconnect()
        }
    }
}
