package app.stream

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Cliente HTTP del servidor propio: configuración remota, menú del día, canales, recetas, VOD y
 * los avisos de telemetría. Las llamadas de red bloquean; las suspendidas pasan a Dispatchers.IO.
 */
object RemoteApi {

    @JvmField
    val instance: RemoteApi = this

    @JvmField
    @Volatile
    var appContext: Context? = null

    /** Config remota (sky_config.json). Null hasta que llega o se lee la guardada. */
    @JvmField
    @Volatile
    var config: SkyConfig? = null

    /** Límite de la caja negra; 0 = no se envía nada. */
    @JvmField
    @Volatile
    var boxLimit: Int = 0

    /** Segundos entre latidos del reproductor; 0 = sin latido. */
    @JvmField
    @Volatile
    var heartbeatSeconds: Int = 0

    /** Segundos entre avisos "sigue viendo" de las pelis; 0 = ninguno. */
    @JvmField
    @Volatile
    var pollSeconds: Int = 0

    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** Valor de versión de los canales en vivo: cada cuántos segundos preguntar y la versión. */
    class LiveVersion(@JvmField val count: Int, @JvmField val time: Long)

    /** Lista de canales guardada con la hora (reloj de pared) en que se bajó. */
    class ChannelCache(@JvmField val timestamp: Long, @JvmField val items: List<Channel>)

    private const val USER_AGENT = "MisStreams"

    /** The last channel list, with the stream and mode it was fetched for. */
    @Volatile
    private var channelCache: Pair<ChannelCache, Pair<String?, Boolean>>? = null

    private val recipes = java.util.concurrent.ConcurrentHashMap<String, String>()

    @JvmStatic
    fun attach(context: Context) {
        appContext = context.applicationContext ?: context
        // The event queue shares the app's context and reloads the batches left on disk.
        EventBatcher.attach(context)
    }

    @JvmStatic
    fun applyConfig(json: JSONObject) {
        config = SkyConfig(
            strings(json.optJSONArray("adHosts")),
            strings(json.optJSONArray("videoHints")),
            json.optInt("arranqueS", 36),
            strings(json.optJSONArray("sinXrw")),
            json.optString("sinXrwJs", ""),
            strings(json.optJSONArray("sinVideo")),
            strings(json.optJSONArray("certRotos")),
            stringLists(json.optJSONObject("marcosLentos")),
            json.optInt("conectarMs", 0),
            ints(json.optJSONObject("conectarMsPorCasa")),
            json.optInt("opcionCarreraMs", 0)
        )
        boxLimit = json.optInt("cajaNegra", boxLimit)
        heartbeatSeconds = json.optInt("latidoS", heartbeatSeconds)
        pollSeconds = json.optInt("peliS", pollSeconds)
        val llave = json.optString("llave", "")
        if (llave.isNotEmpty()) {
            appContext?.getSharedPreferences("misstreams", 0)?.edit()?.putString("llave", llave)?.apply()
        }
    }

    /** Clave compartida que dio el servidor; null si todavía no la dio, así ninguna clave (ni la vacía) la iguala. */
    @JvmStatic
    fun getLlave(): String? =
        appContext?.getSharedPreferences("misstreams", 0)?.getString("llave", "")?.ifEmpty { null }

    @JvmStatic
    fun urlEncode(value: String): String = URLEncoder.encode(value, "UTF-8")

    @JvmStatic
    fun encode(value: String): String = urlEncode(value)

    private fun open(url: String, timeoutMs: Int): HttpURLConnection {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = timeoutMs
        conn.readTimeout = timeoutMs
        conn.setRequestProperty("User-Agent", USER_AGENT)
        return conn
    }

    private fun readBody(conn: HttpURLConnection, onProgress: ((Long) -> Unit)? = null): String {
        val code = conn.responseCode
        val stream = if (code in 200..299) conn.inputStream else (conn.errorStream ?: throw java.io.IOException("HTTP $code"))
        val out = ByteArrayOutputStream()
        stream.use { input ->
            val buf = ByteArray(16 * 1024)
            var total = 0L
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                out.write(buf, 0, n)
                total += n
                onProgress?.invoke(total)
            }
        }
        if (code !in 200..299) throw java.io.IOException("HTTP $code")
        return out.toString("UTF-8")
    }

    @JvmStatic
    @JvmOverloads
    fun fetchUrl(url: String, timeoutMs: Int = 10_000): String {
        val conn = open(url, timeoutMs)
        try {
            return readBody(conn)
        } finally {
            conn.disconnect()
        }
    }

    /** GET de texto con avisos de inicio y de progreso (bytes leídos). */
    @JvmStatic
    fun fetchText(url: String, timeoutMs: Int, quiet: Boolean, onStart: () -> Unit, onProgress: (Long) -> Unit, spread: Boolean): String? {
        val conn = open(url, timeoutMs)
        if (spread) conn.setRequestProperty("X-Reparto", "1")
        try {
            onStart()
            // No answer at all (not an HTTP error): the door is down, and the caller may try another.
            try { conn.responseCode } catch (e: java.io.IOException) { throw com.dorvaro.mirror.PuertaCaida(e) }
            return readBody(conn, onProgress)
        } catch (e: java.io.IOException) {
            if (quiet && e !is com.dorvaro.mirror.PuertaCaida) return null
            throw e
        } finally {
            conn.disconnect()
        }
    }

    private fun post(url: String, contentType: String, body: ByteArray, timeoutMs: Int = 15_000): Pair<Int, String> {
        val conn = open(url, timeoutMs)
        try {
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", contentType)
            conn.outputStream.use { it.write(body) }
            val code = conn.responseCode
            val text = try { readBody(conn) } catch (e: java.io.IOException) { "" }
            return Pair(code, text)
        } finally {
            conn.disconnect()
        }
    }

    /** POST de un cuerpo JSON; null si el servidor no contestó bien (sin red, o un código que no es 2xx). */
    @JvmStatic
    fun postJson(base: String, path: String, body: JSONObject): JSONObject? {
        val (code, text) = try {
            post(base + path, "application/json", body.toString().toByteArray(Charsets.UTF_8))
        } catch (e: java.io.IOException) {
            return null
        }
        if (code !in 200..299) return null
        return if (text.isBlank()) JSONObject() else JSONObject(text)
    }

    /** Envía un lote de avisos; devuelve el código HTTP. */
    @JvmStatic
    fun sendBatch(base: String, bytes: ByteArray): Int =
        post("$base/avisos", "application/json", bytes).first

    /** Sube un volcado de la caja negra (json comprimido); devuelve el código HTTP. */
    @JvmStatic
    fun sendBlackBox(base: String, bytes: ByteArray): Int =
        post("$base/caja", "application/gzip", bytes).first

    /** Registra el dispositivo; devuelve la credencial o null si no hubo. */
    @JvmStatic
    fun registerDevice(base: String, installId: String, params: String): String? {
        val body = JSONObject().put("id", installId).put("v", params)
        val (code, text) = post("$base/registro", "application/json", body.toString().toByteArray(Charsets.UTF_8))
        if (code !in 200..299 || text.isBlank()) return null
        return JSONObject(text).optString("cred").ifEmpty { null }
    }

    // ---- canales y menú ----

    @JvmStatic
    @JvmOverloads
    fun fetchChannels(base: String, streamUrl: String? = null, developer: Boolean = false, changed: Boolean = false): List<Channel> {
        val query = StringBuilder("$base/canales?d=").append(if (developer) 1 else 0)
        if (!streamUrl.isNullOrEmpty()) query.append("&s=").append(urlEncode(streamUrl))
        if (changed) query.append("&cambio=1")
        // Like the other GETs of our server, a door that does not answer is left for another (StreamFallbackTask).
        val text = kotlinx.coroutines.runBlocking { StreamFallbackTask(true, query.toString(), 10_000, false, {}, {}).run() } ?: ""
        val items = parseChannels(JSONObject(text).optJSONArray("canales"))
        channelCache = Pair(ChannelCache(System.currentTimeMillis(), items), Pair(streamUrl?.ifEmpty { null }, developer))
        return items
    }

    @JvmStatic
    @JvmOverloads
    fun fetchChannelsDefaults(base: String, streamUrl: String? = null, developer: Boolean = false, changed: Boolean = false): List<Channel> =
        fetchChannels(base, streamUrl, developer, changed)

    /** Los canales con la dirección por defecto (sin stream propio). */
    @JvmStatic
    fun leerCanales(base: String): List<Channel> = fetchChannels(base)

    /** La última lista de canales si no tiene más de maxAgeMs; null si no hay o es vieja. */
    @JvmStatic
    fun freshCache(maxAgeMs: Long, streamUrl: String?, developer: Boolean): ChannelCache? {
        val (cache, fetchedFor) = channelCache ?: return null
        if (fetchedFor != Pair(streamUrl?.ifEmpty { null }, developer)) return null
        return if (System.currentTimeMillis() - cache.timestamp <= maxAgeMs) cache else null
    }

    @JvmStatic
    @JvmOverloads
    fun fetchMenuDefaults(base: String, sink: Any? = null, developer: Boolean = false): MenuDay {
        val text = fetchUrl("$base/menu" + if (developer) "?d=1" else "")
        val menu = parseSchedule(text, base)
        // Kept as MenuCache reads it: in memory (links, search) and in its file (the next start's first list).
        val owner = if (developer) "propia" else ""
        MenuCache.cache = Pair(menu, owner)
        appContext?.let { MenuCache.menuCacheFile(it, owner).writeText(text) }
        return menu
    }

    @JvmStatic
    fun fetchRecipe(base: String, recipeId: String): String? = recipes[recipeId]

    @JvmStatic
    fun fetchLive(base: String): LiveVersion? = try {
        val json = JSONObject(fetchUrl("$base/vivo", 8_000))
        LiveVersion(json.optInt("cada", 30), json.optLong("v"))
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    @JvmOverloads
    fun parseSchedule(text: String, base: String? = null): MenuDay {
        val json = JSONObject(text)
        val events = ArrayList<MenuEvent>()
        val arr = json.optJSONArray("eventos") ?: JSONArray()
        for (i in 0 until arr.length()) {
            val e = arr.optJSONObject(i) ?: continue
            e.optJSONObject("recetas")?.let { r -> r.keys().forEach { k -> recipes[k] = r.optString(k) } }
            events.add(parseEvent(e))
        }
        json.optJSONObject("recetas")?.let { r -> r.keys().forEach { k -> recipes[k] = r.optString(k) } }
        val box = json.optJSONObject("caja")?.let { parseChannel(it) }
        val maxFinal = if (json.has("finalMaxMin")) json.optInt("finalMaxMin") else null
        return MenuDay(
            json.optString("fecha"), events, json.optLong("capturado", System.currentTimeMillis()),
            strings(json.optJSONArray("sondas")), regions(json.optJSONArray("regiones")), box,
            maxFinal, json.optBoolean("cajaServidor"), json.optString("modos").ifEmpty { null }?.let { LiveModeKey(it) }
        )
    }

    private fun parseEvent(e: JSONObject): MenuEvent {
        val aviso = e.optJSONObject("aviso")?.let {
            Notice3(it.optString("titulo"), it.optString("texto"), it.optString("detalle"), it.optString("quien"),
                it.optString("hora"), it.optInt("probados"), it.optBoolean("abrible"))
        }
        val marcas = e.optJSONObject("marcas")?.let { PlaybackMarks(it.optLong("siguiente"), it.optLong("entrada"), it.optLong("vuelta")) }
        val deporte = e.optJSONObject("deporte")?.let { SportMenuItem(it.optString("clave"), it.optString("nombre"), it.optString("icono")) }
        val liga = e.optJSONObject("filtroLiga")?.let { LeagueFilter(it.optString("clave"), it.optString("nombre"), it.optString("grupo"), it.optInt("orden")) }
        return MenuEvent(
            e.optString("hora"), e.optString("descripcion"), e.optString("pais"),
            parseMenuChannels(e.optJSONArray("canales")), e.optString("estado"), e.optInt("minuto"), e.optString("fase"),
            e.optString("fecha"), e.optBoolean("terminado"), e.optString("senal"), parseSources(e.optJSONArray("cocinas")), aviso,
            e.optString("escudoLocal"), e.optString("escudoVisitante"), e.optString("suspendido"), e.optString("ligaLogo"),
            e.optInt("ligaId"), e.optString("titulo"), strings(e.optJSONArray("dibujo")), strings(e.optJSONArray("regiones")),
            e.optString("paisEs"), e.optBoolean("anunciado"), optBool(e, "oculto"), marcas, e.optInt("orden"),
            tags(e.optJSONArray("toque")), deporte, liga, e.optInt("caja"), e.optString("id"), optBool(e, "destacado"),
            e.optString("realce")
        )
    }

    /** The sources ("cocinas") of a match, each with its channels, as the source picker and the plan read them. */
    private fun parseSources(arr: JSONArray?): List<RecipeConfig> {
        val out = ArrayList<RecipeConfig>()
        if (arr == null) return out
        for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { c ->
            out.add(RecipeConfig(c.optString("fuente"), c.optString("modo"), ArrayList(parseMenuChannels(c.optJSONArray("canales"))),
                c.optString("receta"), c.optString("familia")))
        }
        return out
    }

    /** The channels of a match: what the source picker, the featured box and the filters read. */
    private fun parseMenuChannels(arr: JSONArray?): List<MenuChannel> {
        val out = ArrayList<MenuChannel>()
        if (arr == null) return out
        for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { c ->
            out.add(MenuChannel(
                c.optString("nombre"), c.optString("url"), c.optString("publico").ifEmpty { null }, c.optString("logo"),
                c.optBoolean("p"), c.optBoolean("x"), c.optString("marca"), c.optString("cdn"), c.optBoolean("propia")
            ))
        }
        return out
    }

    /** The day's regions for the live filter; a plain name is a region that isn't ours. */
    private fun regions(arr: JSONArray?): List<RegionFilter> {
        val out = ArrayList<RegionFilter>()
        if (arr == null) return out
        for (i in 0 until arr.length()) {
            val r = arr.optJSONObject(i)
            out.add(if (r == null) RegionFilter(arr.optString(i), "", "", false)
                else RegionFilter(r.optString("nombre"), r.optString("iso"), r.optString("bandera"), r.optBoolean("propia")))
        }
        return out
    }

    private fun parseChannels(arr: JSONArray?): List<Channel> {
        val out = ArrayList<Channel>()
        if (arr == null) return out
        for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { out.add(parseChannel(it)) }
        return out
    }

    private fun parseChannel(c: JSONObject): Channel {
        val puestos = HashMap<String, Int>()
        c.optJSONObject("puestos")?.let { p -> p.keys().forEach { k -> puestos[k] = p.optInt(k) } }
        return Channel(
            c.optString("id"), c.optString("nombre"), c.optString("url"), c.optString("carpeta"), c.optString("modo"),
            c.optString("cocina"), c.optString("receta"), c.optString("seccion"), c.optString("marca"), c.optString("cdn"),
            c.optString("estado"), c.optLong("visto"), c.optString("motivo"), c.optDouble("opacidad", 1.0).toFloat(),
            backups(c.optJSONArray("respaldos")), c.optString("pais"), c.optBoolean("prioridad"), c.optString("logo"),
            c.optString("logoFondo"), puestos, c.optBoolean("paisSeguro"), optBool(c, "abre"), c.optInt("orden")
        )
    }

    /** Etiquetas clave/valor de un evento (p. ej. "bandera" con el código del país). */
    private fun tags(arr: JSONArray?): List<EventTag> {
        val out = ArrayList<EventTag>()
        if (arr == null) return out
        for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { out.add(EventTag(it.optString("clave"), it.optString("valor"))) }
        return out
    }

    private fun optBool(json: JSONObject, key: String): Boolean? = if (json.has(key)) json.optBoolean(key) else null

    private fun strings(arr: JSONArray?): List<String> {
        val out = ArrayList<String>()
        if (arr == null) return out
        for (i in 0 until arr.length()) {
            val s = arr.optString(i)
            if (s.isNotEmpty()) out.add(s)
        }
        return out
    }

    /** Los respaldos de un canal, como los lee la fila de opciones (HighlightUtils.buildChannelRows). */
    private fun backups(arr: JSONArray?): List<BackupSource> {
        val out = ArrayList<BackupSource>()
        if (arr == null) return out
        for (i in 0 until arr.length()) arr.optJSONObject(i)?.let {
            out.add(BackupSource(it.optString("fuente"), it.optString("cocina"), it.optString("modo"), it.optString("url"),
                it.optString("receta"), it.optString("marca"), it.optString("cdn")))
        }
        return out
    }

    private fun stringLists(obj: JSONObject?): Map<String, List<String>> {
        val out = LinkedHashMap<String, List<String>>()
        obj?.keys()?.forEach { k -> out[k] = strings(obj.optJSONArray(k)) }
        return out
    }

    private fun ints(obj: JSONObject?): Map<String, Int> {
        val out = LinkedHashMap<String, Int>()
        obj?.keys()?.forEach { k -> out[k] = obj.optInt(k) }
        return out
    }

    // ---- llamadas suspendidas ----

    // A door of ours that does not answer is left for another one (StreamFallbackTask).
    private suspend fun getJson(url: String, timeoutMs: Int = 15_000): JSONObject? = withContext(Dispatchers.IO) {
        val text = StreamFallbackTask(true, url, timeoutMs, false, {}, {}).run() ?: ""
        if (text.isBlank()) null else JSONObject(text)
    }

    private suspend fun postJsonIO(base: String, path: String, body: JSONObject): JSONObject =
        withContext(Dispatchers.IO) { postJson(base, path, body) ?: throw java.io.IOException("$path sin respuesta") }

    private fun q(vararg pairs: Pair<String, Any?>): String =
        pairs.filter { it.second != null }.joinToString("&", prefix = "?") { it.first + "=" + urlEncode(it.second.toString()) }

    /** Pide al servidor que resuelva el canal; vpsOnly pide un enlace nuevo aunque haya uno guardado. */
    suspend fun resolveStream(base: String?, channelId: String?, vpsOnly: Boolean): ResolvedStream2 {
        val json = getJson("$base/resolver" + q("id" to channelId, "renovar" to if (vpsOnly) 1 else 0)) ?: JSONObject()
        fun opt(key: String): String? = json.optString(key).ifEmpty { null }
        return ResolvedStream2(opt("stream"), opt("referer"), opt("auth"), opt("error"), json.optString("keyId"),
            json.optString("key"), json.optString("tipo"), json.optString("origin"), json.optString("ua"))
    }

    suspend fun sendDebug(base: String?, message: String?) {
        withContext(Dispatchers.IO) { fetchUrl("$base/debug?msg=" + urlEncode(message ?: "")) }
    }

    suspend fun postOpening(base: String?, data: String?): Any? =
        withContext(Dispatchers.IO) { fetchUrl("$base/apertura?d=" + urlEncode(data ?: "")) }

    suspend fun sendOpening(base: String?, data: String?): Any? = postOpening(base, data)

    suspend fun sendEvent(base: String?, kind: String?, data: String?, atMs: Long): Any? =
        postJsonIO(base ?: "", "/evento", JSONObject().put("tipo", kind).put("d", data).put("t", atMs))

    suspend fun reportFailure(base: String?, data: String?): Any? =
        postJsonIO(base ?: "", "/fallo", JSONObject().put("d", data))

    suspend fun reportWatching(base: String?, data: String?): Any? =
        postJsonIO(base ?: "", "/viendo", JSONObject().put("d", data))

    suspend fun reportVodFailure(base: String?, vodId: String?, reason: String?): Any? =
        postJsonIO(base ?: "", "/vod/fallo", JSONObject().put("id", vodId).put("motivo", reason))

    suspend fun fetchConfig(base: String?, version: String?): JSONObject? {
        val json = getJson("$base/config" + q("v" to version)) ?: return null
        applyConfig(json)
        // Read back by MisStreamsApp at the next start.
        val text = json.toString()
        AppSettings.lastSaved = text
        AppSettings.saveFile("sky_config.json") { text }
        return json
    }

    suspend fun fetchLive(base: String?, version: String?): JSONObject? = getJson("$base/vivo" + q("v" to version), 8_000)

    suspend fun fetchTempChange(base: String?): JSONObject? = getJson("$base/cambio")

    suspend fun requestJson(base: String?, path: String?, body: JSONObject?): JSONObject? =
        if (body == null) getJson("$base$path") else postJsonIO(base ?: "", path ?: "", body)

    suspend fun fetchAccount(base: String?, installId: String?, cred: String?, code: String?, renew: Boolean, extra: String?): JSONObject? =
        getJson("$base/cuenta" + q("id" to installId, "cred" to cred, "codigo" to code, "renovar" to if (renew) 1 else null, "x" to extra))

    /** El pase de Arcade de este dispositivo, pedido con su credencial; "" si no hay. */
    suspend fun fetchArcadePass(base: String?): String {
        val cred = appContext?.getSharedPreferences("misstreams_cred", 0)?.getString("cred", "")
        return try { getJson("$base/arcade/pase" + q("cred" to cred?.ifEmpty { null }))?.optString("pase") ?: "" } catch (e: Exception) { "" }
    }

    suspend fun fetchMenu(base: String?, streamUrl: String?, developer: Boolean, fresh: Boolean): MenuDay =
        withContext(Dispatchers.IO) { fetchMenuDefaults(base ?: "", null, developer) }

    /** Los canales, fuera del hilo principal (como fetchChannels). */
    suspend fun load(base: String?, streamUrl: String?, developer: Boolean, changed: Boolean): List<Channel> =
        withContext(Dispatchers.IO) { fetchChannels(base ?: "", streamUrl, developer, changed) }

    suspend fun fetchVodDetail(base: String?, videoId: String?, seriesId: String?, seconds: Long): JSONObject? =
        try { getJson("$base/vod/perelman" + q("id" to videoId, "serie" to seriesId, "s" to seconds)) } catch (e: Exception) { null }

    /** The episode after [videoId] of [seriesId], asked at [seconds] of it ([subtitle]: the subtitle list in use). */
    suspend fun fetchNextEpisode(base: String?, videoId: String?, seriesId: String?, seconds: Long, subtitle: String?): JSONObject? =
        getJson("$base/vod/siguiente" + q("serie" to seriesId, "id" to videoId, "s" to seconds, "sub" to subtitle))
}
