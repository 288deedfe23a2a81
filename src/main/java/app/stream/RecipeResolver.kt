package app.stream

import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Recetas: pasos que el teléfono sigue para sacar el enlace de un directo (pedir una página,
 * buscar en ella con una expresión, seguir al resultado), y las reglas de red que usan los
 * raspadores (anuncios, esperas, hosts embebidos, tiempos de conexión).
 */
object RecipeResolver {

    private const val DEFAULT_UA =
        "Mozilla/5.0 (Linux; Android 12; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36"

    /** URL de lista bloqueada -> clave de quien la guardó. */
    private val blocked = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun getUserAgent(): String = AppSettings.getString("receta.agente", DEFAULT_UA)

    @JvmStatic
    fun isSpyAdsEnabled(): Boolean = AppSettings.getBoolean("espia.anuncios", false)

    @JvmStatic
    fun isWarmUpEnabled(): Boolean = AppSettings.getBoolean("carrera.calentar", false)

    @JvmStatic
    fun maxDelayMs(): Long = AppSettings.getLong("receta.espera_max_ms", 8_000L, 1_000L, 60_000L)

    @JvmStatic
    fun cutoffSeconds(): Int = AppSettings.getLong("reproductor.corte_s", 0L, 0L, 600L).toInt()

    /** "https://host:puerto/" de una URL, o "" si no se puede leer. */
    @JvmStatic
    fun originOf(url: String): String = try {
        val u = URL(url)
        u.protocol + "://" + u.authority + "/"
    } catch (e: Exception) {
        ""
    }

    private fun hostOf(url: String): String = try { URL(url).host.lowercase(Locale.ROOT) } catch (e: Exception) { "" }

    @JvmStatic
    fun connectTimeoutFor(url: String): Int {
        val config = RemoteApi.config
        val host = hostOf(url)
        config?.conectarMsPorCasa?.entries?.firstOrNull { host == it.key || host.endsWith("." + it.key) }?.let { return it.value }
        return if (config != null && config.conectarMs > 0) config.conectarMs else 8_000
    }

    @JvmStatic
    fun isAdHost(url: String): Boolean {
        val hosts = RemoteApi.config?.adHosts ?: return false
        return hosts.any { url.contains(it, ignoreCase = true) }
    }

    /** Espera (ms) que pide un marco lento de esta URL, o null si no hay regla. */
    @JvmStatic
    fun findDelayMs(url: String): Number? {
        val slow = RemoteApi.config?.marcosLentos ?: return null
        for ((delay, patterns) in slow) {
            if (patterns.any { url.contains(it, ignoreCase = true) }) return delay.toLongOrNull()
        }
        return null
    }

    /** El host embebido (de sinVideo) que aparece en la URL, o null. */
    @JvmStatic
    fun matchEmbedHost(url: String): String? = RemoteApi.config?.sinVideo?.firstOrNull { url.contains(it, ignoreCase = true) }

    @JvmStatic
    fun markBlocked(key: String, url: String) {
        blocked[url] = key
    }

    /** Referer para la reproducción: el de la receta, si no el que dejó el último paso, si no ref. */
    @JvmStatic
    fun resolveReferer(recipe: JSONObject, result: LabeledText, ref: String): String {
        val own = recipe.optString("referer")
        if (own.isNotBlank()) return own
        if (result.footer.isNotBlank()) return result.footer
        return ref
    }

    private fun open(url: String, referer: String?): HttpURLConnection {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = connectTimeoutFor(url)
        conn.readTimeout = 10_000
        conn.setRequestProperty("User-Agent", getUserAgent())
        if (!referer.isNullOrEmpty()) {
            conn.setRequestProperty("Referer", referer)
            val origin = originOf(referer)
            if (origin.isNotEmpty()) conn.setRequestProperty("Origin", origin.trimEnd('/'))
        }
        return conn
    }

    /** Baja hasta max bytes: (código HTTP, texto). binary deja el texto como ISO-8859-1. */
    @JvmStatic
    fun fetchBytes(max: Int, url: String, referer: String?, binary: Boolean): Pair<Int, String> {
        val conn = open(url, referer)
        try {
            val code = conn.responseCode
            val input = if (code in 200..299) conn.inputStream else conn.errorStream
            val out = ByteArrayOutputStream()
            input?.use {
                val buf = ByteArray(8192)
                while (out.size() < max) {
                    val n = it.read(buf, 0, minOf(buf.size, max - out.size()))
                    if (n < 0) break
                    out.write(buf, 0, n)
                }
            }
            return Pair(code, out.toString(if (binary) "ISO-8859-1" else "UTF-8"))
        } finally {
            conn.disconnect()
        }
    }

    /** "" si el enlace contesta con algo, o el motivo del fallo. */
    @JvmStatic
    fun checkStream(url: String, referer: String?, kind: String?, flags: Int): String = try {
        val (code, body) = fetchBytes(4096, url, referer, true)
        when {
            code !in 200..299 -> "el enlace contestó HTTP $code"
            body.isEmpty() -> "el enlace llegó vacío"
            else -> ""
        }
    } catch (e: Exception) {
        e.javaClass.simpleName
    }

    /** Cabeceras de respuesta de la lista como texto ("HTTP 200 ..."), o "" si la URL está bloqueada. */
    @JvmStatic
    fun probePlaylist(url: String, referer: String?, extra: String, flags: Int): String {
        if (blocked.containsKey(url)) return ""
        val conn = open(url, referer)
        try {
            val code = conn.responseCode
            val sb = StringBuilder("HTTP ").append(code)
            for ((k, v) in conn.headerFields) {
                if (k != null) sb.append('\n').append(k).append(": ").append(v.joinToString(", "))
            }
            return sb.toString()
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Sigue los pasos de la receta. Cada paso puede pedir una URL ("url", con {1}.. de la captura
     * anterior y {ref}), buscar una expresión en lo recibido ("busca") y fijar el tipo ("tipo").
     * El enlace final es la última captura (o URL pedida). Los fallos van en caption.
     */
    @JvmStatic
    fun runSteps(url: String, steps: JSONArray, ref: String, log: (Any?) -> Any?): LabeledText {
        var current = url
        var referer = ref
        var body = ""
        var groups: List<String> = emptyList()
        var type = ""
        var quality = ""
        for (i in 0 until steps.length()) {
            val step = steps.optJSONObject(i) ?: continue
            val target = step.optString("url").takeIf { it.isNotEmpty() }?.let { fill(it, groups, referer) }
            if (target != null) {
                val resolved = try { URL(URL(current), target).toString() } catch (e: Exception) { target }
                val (code, text) = try {
                    fetchBytes(1024 * 1024, resolved, referer, false)
                } catch (e: Exception) {
                    return LabeledText(current, "", "", type, "paso ${i + 1}: " + e.javaClass.simpleName, referer, 0)
                }
                if (code !in 200..299) return LabeledText(current, "", "", type, "paso ${i + 1}: HTTP $code", referer, 0)
                log.invoke("RECETA paso ${i + 1}: ${resolved.take(80)}")
                if (step.optBoolean("referer", true)) referer = current
                current = resolved
                body = text
            }
            val pattern = step.optString("busca")
            if (pattern.isNotEmpty()) {
                val m = Regex(pattern).find(body)
                    ?: return LabeledText(current, "", "", type, "paso ${i + 1}: no se encontró", referer, 0)
                groups = m.groupValues
                current = try { URL(URL(current), groups.getOrElse(1) { groups[0] }).toString() } catch (e: Exception) { groups.getOrElse(1) { groups[0] } }
            }
            step.optString("tipo").takeIf { it.isNotEmpty() }?.let { type = it }
            step.optString("calidad").takeIf { it.isNotEmpty() }?.let { quality = it }
        }
        return LabeledText(current, quality, if (current.contains(".m3u8") || current.contains(".mpd")) current else "", type, "", referer, 0)
    }

    private fun fill(template: String, groups: List<String>, referer: String): String {
        var s = template.replace("{ref}", referer)
        for (i in groups.indices) s = s.replace("{$i}", groups[i])
        return s
    }
}
