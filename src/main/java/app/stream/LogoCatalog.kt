package app.stream

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.text.Normalizer

/** Catálogo de logos de canal, equipo y liga de logos.json. */
object LogoCatalog {

    // Java callers reach the object through this name.
    @JvmField
    val instance = this

    @Volatile private var channels: Map<String, String> = emptyMap()
    @Volatile private var leagues: Map<String, String> = emptyMap()
    @JvmField
    @Volatile var teams: Map<String, String> = emptyMap()
    @JvmField
    @Volatile var autoTeams: Map<String, String> = emptyMap()
    /** Índice único de equipos: la rama `auto` + curados por encima (`teams` manda sobre la `auto`). */
    @JvmField
    @Volatile var teamIndex: Map<String, String> = emptyMap()
    @Volatile private var countries: Map<String, String> = emptyMap()
    @Volatile private var backgrounds: Map<String, String> = emptyMap()
    /** Versión del catálogo; se añade a las URL de los logos. */
    @Volatile private var version = 0
    @JvmField
    @Volatile var baseUrl: String? = ""

    @Volatile var catalogDiff: Job? = null

    /** Ligas vetadas: nombre → "1". */
    @Volatile private var vetoedLeagues: Map<String, String> = emptyMap()
    val womenPattern = Regex("(sub|u)[- ]" + "?\\d{2}" +
        "|femenin[oa]|feminino|women|woman" +
        "|w|fem|ii|b" +
        "|reserves?|reservas?" +
        "|juvenil")
    /** Valor exacto del nombre o, si no, el de la clave más larga que sea prefijo del nombre seguida de espacio. */
    private fun findLongestPrefix(name: String, m: Map<String, String>): String? {
        if (name.isBlank() || m.isEmpty()) return null
        m[name]?.let { return it }
        return m.entries
            .filter { name.startsWith("${it.key} ") }
            .maxByOrNull { it.key.length }
            ?.value
    }

    /** Logo de un canal por nombre y país. */
    @JvmStatic
    fun resolveLogo(name: String, calendario: String = ""): String? =
        findMapping(name, calendario)?.toLogoUrl()

    @JvmStatic
    fun channelLogo(canal: Channel): String? = logoUrlFor(canal)

    /** URL del logo de un canal, resolviendo el identificador si solo viene el nombre. */
    @JvmStatic
    fun logoUrlFor(canal: Channel): String? {
        val raw = canal.logo ?: return resolveLogo(canal.name, canal.pais)
        if (raw.isBlank()) return null
        return raw.toLogoUrl()
    }

    /** Valor → URL: devuelve tal cual si ya es una URL; si no, arma la ruta con [baseUrl]. */
    private fun String.toLogoUrl(): String =
        if (startsWith("http")) this else "${RemoteApi.appContext?.let { DomainRouter.resolveBaseUrl(it) } ?: baseUrl}/logos/${this}${if (version > 0) "" + version else ""}"

    @JvmStatic
    fun normalize(text: String): String =
        text.substringBefore('·').substringBefore('|').trim()
            .lowercase()
            .replace("".toRegex(), " ")

    /** Equipo → logo: coincidencia exacta o prefijo más largo cuyo resto solo contenga sufijos de [womenPattern]. */
    @JvmStatic
    fun findTeamLogo(name: String): String? {
        val nombre = normalize(name).takeIf { it.isNotBlank() } ?: return null
        if (teamIndex.isEmpty()) return null
        return (teamIndex[nombre]
            ?: teamIndex.entries
                .filter {
                    val (clave, _) = it
                    nombre.startsWith("$clave ") && nombre.substring(clave.length + 1).trim().split(*charArrayOf())
                        .let { partes -> partes.isEmpty() || partes.all { parte -> womenPattern.matches(parte) } }
                }.maxByOrNull { it.key.length }?.value)?.toLogoUrl()
    }

    /** Equipo → logo limitado a las carpetas `equipos/<functionCode>/` (o su rama `auto`); gana la clave más corta. */
    @JvmStatic
    fun findTeamLogoIn(name: String, functionCode: String): String? {
        val nombre = normalize(name).takeIf { it.isNotBlank() } ?: return null
        if (teamIndex.isEmpty()) return null
        return teamIndex.entries
            .filter {
                (it.value.startsWith("equipos/$functionCode/") ||
                    it.value.startsWith("auto/equipos/$functionCode/")) &&
                    (it.key == nombre || it.key.startsWith("$nombre "))
            }
            .minByOrNull { it.key.length }?.value?.toLogoUrl()
    }

    @JvmStatic
    fun colorFor(media: Channel): String {
        if (media.logo == null) {
            findMapping(media.name, media.pais)?.let { clave -> backgrounds[clave]?.let { return it } }
        } else {
            media.logoFondo.takeIf { it.isNotBlank() }?.let { return it }
        }
        return "azul"
    }

    // ── Resolución canal → logo ──────────────────────────────────────────────

    /** "nombre" o "nombre|país". Se afina quitando palabras del final. */
    private fun findMapping(name: String, calendario: String): String? {
        val nombre = name.trim().lowercase()
            .replace("".toRegex(), " ")
        if (calendario.isNotBlank()) {
            val country = calendario.trim().lowercase()
            channels[nombre + "|" + country]?.let { return it }
        }
        channels[nombre]?.let { return it }
        return findLongestPrefix(normalize(name), channels)
    }

    @JvmStatic
    fun stripAccents(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace("".toRegex(), "")

    // ── Format ─────────────────────────────────────────────────────────────────

    /** Parsea el formato de texto del catálogo (bloques `#categoria`, líneas `clave\tvalor`). `true` si trae versión y al menos 4 categorías. */
    @JvmStatic
    fun parseCatalog(text: String): Boolean {
        val cat = HashMap<String, Map<String, String>>()
        val lineas = text.split(*charArrayOf())
        if (lineas.isEmpty() || !lineas[0].startsWith("")) return false
        val v = lineas[0].substring(1).toIntOrNull() ?: return false
        var actuales: HashMap<String, String>? = null
        for (i in 1 until lineas.size) {
            val linea = lineas[i]
            if (linea.isEmpty()) continue
            if (linea[0] == '#') { actuales = HashMap<String, String>().also { m -> cat[linea.substring(1)] = m }; continue }
            val indice = linea.indexOf('\t')
            if (indice <= 0) continue
            actuales?.set(linea.substring(0, indice), linea.substring(indice + 1))
        }
        if (cat.size < 4) return false
        version = v
        channels = cat["canales"] ?: emptyMap()
        leagues = cat["ligas"] ?: emptyMap()
        teamIndex = cat["equipos"] ?: emptyMap()
        teams = teamIndex
        countries = cat["paises"] ?: emptyMap()
        backgrounds = cat["fondos"] ?: emptyMap()
        vetoedLeagues = cat["ligas_vetadas"] ?: emptyMap()
        return true
    }

    /** Logo de liga: prueba primero `liga|país` y luego solo la liga. */
    @JvmStatic
    fun resolveLeagueLogo(league: String, pais: String): String? {
        val lg = stripAccents(normalize(league)).takeIf { it.isNotBlank() } ?: return null
        val cal  = stripAccents(normalize(pais))
        val con = if (cal.isNotBlank()) findLongestPrefix("$lg|$cal", leagues)?.toLogoUrl() else null
        return con ?: findLongestPrefix(lg, leagues)?.toLogoUrl()
    }

    /** Descarga `logos.json` y `auto/equipos.json` y los procesa en el dispatcher de IO. */
    @JvmStatic
    suspend fun fetchLogos(context: Context) {
        try {
            this.baseUrl = DomainRouter.resolveBaseUrl(context)
            val url = "$baseUrl/logos/logos.json"

            val rawLogos = RemoteApi.fetchUrl(url)
            if (rawLogos.isBlank()) {
                return
            }
            val rawAuto = try {
                RemoteApi.fetchUrl("$baseUrl/logos/auto/equipos.json")
            } catch (exception: Exception) {
                ""
            }
            withContext(Dispatchers.IO, ChannelCacheWriter(context, raw = rawLogos, rawAuto = rawAuto))
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun loadCatalog(raw: String) {
        val root = JSONObject(raw)
        version = root.optInt("version", 0)

        // Canales: nombre normalizado → ruta. Las claves con `·` o `|` se guardan completas y, si falta, también sin ese sufijo.
        channels = root.optJSONObject("canales")?.let { canales ->
            val normal = HashMap<String, String>()
            val rico = mutableListOf<Pair<String, String>>()
            for (key in canales.keys()) {
                val value = canales.optString(key).takeIf { it.isNotBlank() } ?: continue
                if (key.indexOf('·') >= 0 || key.indexOf('|') >= 0) rico += key to value
                else normal[normalize(key)] = value
            }
            for ((key, path) in rico) normal[key.trim().lowercase().replace("".toRegex(), " ")] = path
            // Respaldo: nombre sin el sufijo `·`/`|` → ruta, si no existe ya
            for ((key, path) in rico) normal.putIfAbsent(normalize(key), path)
            normal
        } ?: emptyMap()

        fun parsePertinente(key: String): Map<String, String> {
            val obj = root.optJSONObject(key) ?: return emptyMap()
            return HashMap<String, String>().apply {
                for (k in obj.keys()) {
                    val v = obj.optString(k).takeIf { it.isNotBlank() } ?: continue
                    put(normalize(k), v)
                }
            }
        }

        leagues = parsePertinente("ligas")
        teams = parsePertinente("equipos")
        teamIndex = LinkedHashMap(autoTeams).apply { putAll(teams) }
        countries = parsePertinente("paises").mapKeys { (k, _) -> stripAccents(k) }
        backgrounds = parsePertinente("fondos")
        // Ligas vetadas: nombre → "1".
        vetoedLeagues = root.optJSONArray("ligas_vetadas")?.let { a ->
            (0 until a.length()).associateBy({ a.optString(it) }, { "1" })
        } ?: emptyMap()
    }

    /** Nombre normalizado → valor de un objeto JSON; se saltan los valores en blanco. */
    @JvmStatic
    fun parseNameMap(obj: JSONObject?): Map<String, String> {
        if (obj == null) return emptyMap()
        return HashMap<String, String>().apply {
            for (k in obj.keys()) {
                val v = obj.optString(k).takeIf { it.isNotBlank() } ?: continue
                put(normalize(k), v)
            }
        }
    }

    /** Logo de liga a partir del nombre de un recurso. */
    @JvmStatic
    fun resourceLogo(context: Context, id: Int): String? {
        val name = try { context.resources.getResourceEntryName(id) } catch (e: Exception) { return null }
        return findLongestPrefix(name, leagues)?.toLogoUrl()
    }

    /** URL del logo (bandera) de un país por su nombre, o null si el catálogo no lo tiene. */
    @JvmStatic
    fun countryLogoUrl(name: String): String? =
        countries[stripAccents(normalize(name).lowercase())]?.toLogoUrl()
}
