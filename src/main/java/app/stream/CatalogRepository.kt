/*
 * Turns the cinema backend's JSON answers into catalog items, home rows, title details and photo
 * maps, and keeps the latest of them in process-wide caches. Network calls go through CineApi.
 * Each fetch parses the answer and stores it in a volatile field or concurrent map, with an
 * elapsedRealtime stamp where one is kept. On failure it falls back to what was cached before, or
 * to null or an empty value. Screens read those caches and use the helpers here to build image
 * URLs, label episodes and languages, bind logos with Coil and start PlayerActivity. The origin
 * tag is shared state: setOrigin or dispose must run before fetchDetails for the tag to be sent,
 * and the first detail query after that consumes it.
 */
package app.stream

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import coil.load
import com.dorvaro.mirror.PlayerActivity
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * A single instance is shared by every caller. Its fields are volatile or concurrent maps, so
 * coroutines on other threads see the latest write. A cache check and the fetch that refreshes it
 * are not one atomic step, so two callers can both fetch.
 */
object CatalogRepository {
    /** Id hexadecimal de 32 caracteres. */
    val hexIdPattern = Regex("[0-9A-Fa-f]{32}")

    /** Nombres de capítulo genéricos ("..._3", "S1 E2"). */
    val episodeSuffixPattern = Regex("(?i).*(_\\d+|s\\d+\\s*e\\d+)$")

    /** Origen ("de") del título que se va a abrir; se envía en la próxima consulta de detalle. */
    @JvmField
    @Volatile
    var originTag = ""

    /** Si hay un origen pendiente de consumir en la próxima consulta de detalle. */
    @Volatile
    var originPending = false

    /** Último home recibido. */
    @Volatile
    var cachedHome: ParseResult? = null

    /** Momento (elapsedRealtime) en que se guardó [cachedHome]. */
    @Volatile
    var cachedHomeTime = 0L

    /** Logo por id: false = no hay logo, se muestra el texto. */
    val logoAvailable = ConcurrentHashMap<String, Boolean>()

    /** Caché por sección: (momento de la consulta, resultado). */
    val sectionCache = ConcurrentHashMap<String, Pair<Long, ParseResult>>()

    /** Ítems del carrusel por tipo ("peliculas" / "series"). */
    @Volatile
    var carouselCache: Map<String, List<CineItem>> = emptyMap()

    /** Filas destacadas de la última consulta del carrusel. */
    @Volatile
    var featuredRows: List<ProbeConfig> = emptyList()

    @Volatile
    var activeSession: NullObserver? = null

    @Volatile
    var pendingJob: PlayerControlsSetup? = null

    /**
     * Builds the small poster path as origin plus /vod/cartel/<id>.jpg without validating either
     * part.
     */
    @JvmStatic
    fun posterUrl(origin: String, id: String): String {
        return "$origin/vod/cartel/$id.jpg"
    }

    /** Cartel grande; conserva la query del cartel grande del ítem. */
    @JvmStatic
    fun largePosterUrl(origin: String, item: CineItem): String {
        // Keeps only what follows the first '?' of the item's large poster, so "x.jpg?v=3" gives
        // "v=3" and the URL ends in ".jpg?v=3". Without a '?', the default "" leaves the URL
        // without a query.
        val query = item.largePoster.substringAfter('?', "")
        return "$origin/vod/cartelg/${item.id}.jpg" + (if (query.length != 0) "?$query" else "")
    }

    /**
     * True only after a home has been stored and its flag is true; parseHome sets that flag from
     * ok and activo together. Reading cachedHome once into a local keeps the null check and the
     * flag read on the same object.
     */
    @JvmStatic
    fun hasCachedHome(): Boolean {
        val home = cachedHome
        return home != null && home.flag
    }

    /** Nombre en castellano del código de idioma del backend. */
    @JvmStatic
    fun languageName(code: String): String {
        // Lowercases with Locale.ROOT so matching does not depend on the device locale, and "ENG"
        // and "eng" both map to English. Two- and three-letter codes share names. A code not
        // listed, such as "pt-br", comes back uppercased as "PT-BR".
        return when (code.lowercase(Locale.ROOT)) {
            "de" -> "Alem\u00e1n"
            "en" -> "Ingl\u00e9s"
            "es" -> "Espa\u00f1ol"
            "fr" -> "Franc\u00e9s"
            "it" -> "Italiano"
            "ja" -> "Japon\u00e9s"
            "ko" -> "Coreano"
            "pt" -> "Portugu\u00e9s"
            "zh" -> "Chino"
            "chi" -> "Chino"
            "deu" -> "Alem\u00e1n"
            "eng" -> "Ingl\u00e9s"
            "fra" -> "Franc\u00e9s"
            "ger" -> "Alem\u00e1n"
            "ita" -> "Italiano"
            "jpn" -> "Japon\u00e9s"
            "kor" -> "Coreano"
            "lat" -> "Espa\u00f1ol"
            "por" -> "Portugu\u00e9s"
            "spa" -> "Espa\u00f1ol"
            "zho" -> "Chino"
            else -> code.uppercase(Locale.ROOT)
        }
    }

    /**
     * Builds a ParseResult from a home or section answer: a section id-to-name map in answer
     * order, then one row per entry of "filas" whose items survive parseItems, each with a fixed
     * 248 as last argument. Non-object entries are skipped and rows left with no items are
     * dropped. A duplicate section id keeps its first position but takes the later name.
     */
    fun parseHome(json: JSONObject): ParseResult {
        val sections = LinkedHashMap<String, String>()
        val sectionArray = json.optJSONArray("secciones")
        if (sectionArray != null) {
            for (i in 0 until sectionArray.length()) {
                val o = sectionArray.optJSONObject(i) ?: continue
                sections[optStringOrEmpty("id", o)] = optStringOrEmpty("nombre", o)
            }
        }
        val rows = ArrayList<ProbeConfig>()
        val rowArray = json.optJSONArray("filas")
        if (rowArray != null) {
            for (i in 0 until rowArray.length()) {
                val o = rowArray.optJSONObject(i) ?: continue
                val items = parseItems(o.optJSONArray("items"))
                if (items.isNotEmpty()) {
                    rows.add(ProbeConfig(optStringOrEmpty("seccion", o), optStringOrEmpty("titulo", o), items, "", null, null, 248))
                }
            }
        }
        // The flag needs both ok and activo, and a missing key counts as false. An answer with
        // only ok=true therefore gives a result that hasCachedHome and isAvailable treat as off.
        return ParseResult(json.optBoolean("ok", false) && json.optBoolean("activo", false), sections, rows)
    }

    /** describeEpisode for the episode a player variant carries (language = id, bitrate = number). */
    @JvmStatic
    fun episodeLabel(season: Int, variant: VariantInfo): String =
        describeEpisode(season, Episode(variant.language, variant.bitrate, variant.index, variant.uri))

    /** "Temporada N · Capítulo M" si el capítulo no tiene nombre propio; si no "TN EM · Nombre". */
    @JvmStatic
    fun describeEpisode(season: Int, episode: Episode): String {
        // Compares against the same fallback text episodeTitle returns, which detects a generic or
        // empty name after the fact. Season 2, episode 5 named "Episodio 5" gives the season text,
        // " · " and the chapter text; a name "Pilot" gives "T2 E5 · Pilot".
        val title = episodeTitle(episode)
        if (title == Texts.format("cine.capitulo", "Cap\u00edtulo {n}", "n" to episode.number)) {
            return Texts.format("cine.temporada", "Temporada {n}", "n" to season) + " \u00b7 " + title
        }
        return "T$season E${episode.number} \u00b7 $title"
    }

    /** Nombre del capítulo, o "Capítulo N" si está vacío o es genérico. */
    @JvmStatic
    fun episodeTitle(episode: Episode): String {
        // The name is trimmed first, then kept only if it is not blank and does not start with
        // "Capítulo" or "Episodio", ignoring case. It must also not end like "_3" or "S1 E2";
        // episodeSuffixPattern has to match the whole trimmed string to reject it.
        val title = episode.title.trim().toString()
        if (!title.isBlank() && !title.startsWith("Cap\u00edtulo", true) && !title.startsWith("Episodio", true) &&
            !episodeSuffixPattern.matches(title)
        ) {
            return title
        }
        return Texts.format("cine.capitulo", "Cap\u00edtulo {n}", "n" to episode.number)
    }

    /** Películas y series del home intercaladas, como máximo 14. */
    fun buildRecommendedItems(home: ParseResult?): List<CineItem> {
        // A missing home, or one whose flag is false, gives no rows and so an empty list.
        val rows = home?.takeIf { it.flag }?.sections ?: emptyList()
        // Each list is also filtered by isSeries, so an entry of the wrong kind inside a row is
        // dropped rather than moved.
        val peliculas = (rows.firstOrNull { it.code == "peliculas" }?.options ?: emptyList()).filter { !it.isSeries }
        val series = (rows.firstOrNull { it.code == "series" }?.options ?: emptyList()).filter { it.isSeries }
        val merged = ArrayList<CineItem>()
        // Alternates one film then one series per index and skips whichever side has run out. For
        // example, 3 films and 5 series give F1 S1 F2 S2 F3 S3 S4 S5 before take(14) caps the
        // length.
        for (i in 0 until maxOf(peliculas.size, series.size)) {
            merged.addAll(listOfNotNull(peliculas.getOrNull(i), series.getOrNull(i)))
        }
        return merged.take(14)
    }

    /** Muestra el logo del título; si no hay logo se deja visible el texto. */
    @JvmStatic
    fun bindLogo(view: ImageView, label: TextView, origin: String, vodId: String) {
        // Copies the label text as content description so the logo is announced the same way as
        // the text it replaces.
        view.contentDescription = label.text
        // A remembered failure short-circuits: load(null) clears the view, and no request is made
        // again for that id during the process.
        if (logoAvailable[vodId] == false) {
            view.load(null)
            view.visibility = View.GONE
            label.visibility = View.VISIBLE
            return
        }
        // Both views are hidden while the request runs. INVISIBLE keeps the label's space in the
        // layout, so the row does not jump when one of them appears.
        view.visibility = View.GONE
        label.visibility = View.INVISIBLE
        val url = "$origin/vod/logo/$vodId.png"
        view.load(url) {
            crossfade(true)
            // Each outcome is written to logoAvailable. Only a false entry changes later calls; a
            // true entry still reloads the image.
            listener(
                onError = { _, _ ->
                    logoAvailable[vodId] = false
                    view.visibility = View.GONE
                    label.visibility = View.VISIBLE
                },
                onSuccess = { _, _ ->
                    logoAvailable[vodId] = true
                    view.visibility = View.VISIBLE
                    label.visibility = View.INVISIBLE
                }
            )
        }
    }

    /** Id de la primera temporada, o el id del título si no tiene temporadas. */
    fun firstSeasonId(details: PanelConfig): String {
        // Picks the lowest season number and breaks ties by comparing ids as strings. With no
        // seasons, minWithOrNull gives null and the title's own id is used.
        val first = details.seasons.minWithOrNull(compareBy<Season>({ it.number }, { it.id }))
        return first?.id ?: details.id
    }

    @JvmStatic
    fun typeLabel(item: CineItem): String {
        return if (item.isSeries) {
            Texts.get("cine.tipo_serie", "Serie")
        } else {
            Texts.get("cine.tipo_pelicula", "Pel\u00edcula")
        }
    }

    /**
     * Converts an array of item objects to CineItem, skipping non-objects and ids that are not
     * exactly 32 hex characters. Missing numbers default to 0 and blank genres are dropped. Two
     * booleans record whether "cartel" and "cartel_grande" are non-blank, and the large poster
     * string is kept for largePosterUrl. A null array gives an empty list.
     */
    fun parseItems(array: JSONArray?): List<CineItem> {
        if (array == null) return emptyList()
        val items = ArrayList<CineItem>(array.length())
        for (i in 0 until array.length()) {
            val o = array.optJSONObject(i) ?: continue
            val id = optStringOrEmpty("id", o)
            if (!hexIdPattern.matches(id)) continue
            val genreArray = o.optJSONArray("generos")
            val genres = if (genreArray != null) {
                (0 until genreArray.length()).map { j -> genreArray.optString(j) }.filter { !it.isBlank() }
            } else {
                emptyList()
            }
            items.add(
                CineItem(
                    id, optStringOrEmpty("nombre", o), optStringOrEmpty("tipo", o), o.optInt("temporada", 0),
                    o.optInt("anio", 0), !optStringOrEmpty("cartel", o).isBlank(), genres,
                    !optStringOrEmpty("cartel_grande", o).isBlank(), optStringOrEmpty("cartel_grande", o)
                )
            )
        }
        return items
    }

    /** Marca el origen ("de") que se enviará con la próxima consulta de detalle. */
    @JvmStatic
    fun dispose(code: String, pending: Boolean, queryIndex: Int) {
        // The tag has the form code#index, so ("home", true, 2) gives "home#2". The pending flag
        // decides whether fetchDetails sends it at all.
        originTag = "$code#$queryIndex"
        originPending = pending
    }

    /**
     * Missing keys and explicit JSON nulls both give "". Without the isNull check, optString would
     * turn a JSON null into the text null.
     */
    fun optStringOrEmpty(name: String, obj: JSONObject): String {
        if (obj.isNull(name)) return ""
        return obj.optString(name)
    }

    /** openPlayer under the name the film sheet calls. */
    @JvmStatic
    fun recordPlayback(context: Context, vodId: String, seriesId: String, title: String, data: String) =
        openPlayer(context, vodId, seriesId, title, data)

    @JvmStatic
    fun openPlayer(context: Context, vodId: String, seriesId: String, title: String, data: String) {
        // The title goes into both "titulo" and "name". "de" carries originTag as it stands,
        // whether or not fetchDetails has consumed it.
        val intent = Intent(context, PlayerActivity::class.java)
            .putExtra("mode", "pelicula")
            .putExtra("vodId", vodId)
            .putExtra("titulo", title)
            .putExtra("name", title)
            .putExtra("datos", data)
            .putExtra("de", originTag)
        // The series extra is added only for a non-empty id, so a film starts the player without
        // it.
        if (seriesId.length > 0) {
            intent.putExtra("serie", seriesId)
        }
        context.startActivity(intent)
    }

    suspend fun fetchSectionItems(origin: String, section: String): List<CineItem>? {
        // Asks for the first page with an empty cursor and keeps only its items; null means the
        // fetch failed.
        @Suppress("UNCHECKED_CAST")
        return fetchItemsPage(origin, section, "")?.items as List<CineItem>?
    }

    /** Títulos que responden a la búsqueda; null = error, vacía = sin resultados. */
    suspend fun pilot(origin: String, query: String): List<CineItem>? {
        return try {
            val response = CineApi.fetchVodSearch(origin, query)
            // An answer that is not ok counts as no results rather than as an error.
            if (response.optBoolean("ok", false)) parseItems(response.optJSONArray("items")) else emptyList()
        } catch (e: Exception) {
            // Any exception, from the request or from parsing, becomes null, so callers can tell a
            // failure from an empty result.
            null
        }
    }

    /** Una página de una sección; null = error. */
    suspend fun fetchItemsPage(origin: String, section: String, cursor: String): TitledItems? {
        return try {
            val response = CineApi.fetchVodItems(origin, section, cursor)
            // An answer that is not ok or not activo gives an empty page with an empty cursor.
            // This is distinct from the null returned for a thrown error.
            if (response.optBoolean("ok", false) && response.optBoolean("activo", false)) {
                // "siguiente" is handed back to be passed as the cursor for the next page.
                TitledItems(optStringOrEmpty("siguiente", response), parseItems(response.optJSONArray("items")))
            } else {
                TitledItems("", emptyList<CineItem>())
            }
        } catch (e: Exception) {
            null
        }
    }

    /** fetchDetails under the name the title screen uses. */
    suspend fun loadFicha(origin: String, id: String): Pair<PanelConfig?, String> = fetchDetails(origin, id)

    /** Detalle del título: (detalle, "") o (null, código de error). */
    suspend fun fetchDetails(origin: String, id: String): Pair<PanelConfig?, String> {
        // The pending flag is read and cleared before the request, so one detail query alone sends
        // the origin, even if that query fails. An empty tag is sent as "otro", and no pending
        // origin as "-".
        val from = if (originPending) {
            originPending = false
            originTag.ifEmpty { "otro" }
        } else {
            "-"
        }
        val response: JSONObject
        try {
            response = CineApi.fetchVodTitle(origin, id, from)
        } catch (e: Exception) {
            // Any exception from the request is reported as the error code "red".
            return Pair(null, "red")
        }
        if (!response.optBoolean("ok", false)) {
            val error = optStringOrEmpty("error", response)
            // The backend's error text is returned when present, otherwise "otro".
            return Pair(null, if (error.length != 0) error else "otro")
        }
        val genres = ArrayList<String>()
        val genreArray = response.optJSONArray("generos")
        if (genreArray != null) {
            for (i in 0 until genreArray.length()) {
                val genre = genreArray.optString(i).takeIf { !it.isBlank() }
                if (genre != null) genres.add(genre)
            }
        }
        val audios = ArrayList<String>()
        val audioArray = response.optJSONArray("audios")
        if (audioArray != null) {
            for (i in 0 until audioArray.length()) {
                val audio = audioArray.optString(i).takeIf { !it.isBlank() }
                if (audio != null) audios.add(audio)
            }
        }
        val seasons = ArrayList<Season>()
        val seasonArray = response.optJSONArray("temporadas")
        if (seasonArray != null) {
            for (i in 0 until seasonArray.length()) {
                val o = seasonArray.optJSONObject(i)
                if (o != null && hexIdPattern.matches(optStringOrEmpty("id", o))) {
                    // Entries without a hex id are skipped but still advance i. A missing "n"
                    // therefore falls back to the position in the array, so the third entry gets
                    // 3.
                    val number = o.optInt("n", i + 1)
                    seasons.add(Season(optStringOrEmpty("id", o), number))
                }
            }
        }
        val episodes = ArrayList<Episode>()
        val episodeArray = response.optJSONArray("capitulos")
        if (episodeArray != null) {
            for (i in 0 until episodeArray.length()) {
                val o = episodeArray.optJSONObject(i)
                // Follows the same rules as seasons; duration in minutes defaults to 0 and the
                // name to "".
                if (o != null && hexIdPattern.matches(optStringOrEmpty("id", o))) {
                    val episodeId = optStringOrEmpty("id", o)
                    episodes.add(
                        Episode(episodeId, o.optInt("n", i + 1), o.optInt("duracion_min", 0), optStringOrEmpty("nombre", o))
                    )
                }
            }
        }
        // An empty id in the answer falls back to the requested id.
        val responseId = optStringOrEmpty("id", response)
        val similar = parseItems(response.optJSONArray("parecidos"))
        if (response.has("espanol")) {
            response.optBoolean("espanol")
        }
        // Availability defaults to true when "disponible" is absent, unlike the ok and activo
        // checks, which default to false.
        val details = PanelConfig(
            if (responseId.length == 0) id else responseId, optStringOrEmpty("nombre", response),
            optStringOrEmpty("tipo", response), optStringOrEmpty("sinopsis", response), genres,
            response.optInt("anio", 0), response.optInt("temporada", 0), response.optBoolean("disponible", true),
            audios, seasons, episodes, optStringOrEmpty("fondo", response), response.optInt("duracion_min", 0), similar
        )
        return Pair(details, "")
    }

    /** Carteles grandes de varios ids: id → url. */
    suspend fun fetchPhotos(origin: String, vodId: String, ids: ArrayList<String>): Map<String, String> {
        // Ids are sent as one comma-separated string. A failed request gives an empty map rather
        // than null, so callers cannot tell an error from no photos.
        val response = try {
            CineApi.fetchVodPhotos(origin, vodId, ids.joinToString(","))
        } catch (e: Exception) {
            return emptyMap()
        }
        try {
            val photos = response.optJSONObject("fotos")
            if (photos != null) {
                // Keys keep the order the JSON iterator yields them, held by LinkedHashMap. Any
                // exception while reading also ends in an empty map.
                val keys = photos.keys()
                if (keys != null) {
                    val map = LinkedHashMap<String, String>()
                    for (key in keys.asSequence()) {
                        map[key] = photos.optString(key)
                    }
                    return map
                }
            }
        } catch (e: Exception) {
        }
        return emptyMap()
    }

    /** isAvailable under the name the menu refresh uses. */
    suspend fun checkAccess(origin: String): Boolean = isAvailable(origin)

    /** true si el home de cine está activo (caché de 300 s). */
    suspend fun isAvailable(origin: String): Boolean {
        // 300000 ms is five minutes. A stale entry or a failed refresh still answers from the last
        // stored home.
        val home = modalSheet(origin, 300000L)
        return home != null && home.flag
    }

    /** Home cacheado por maxAgeMillis; si falla devuelve el caché anterior. */
    suspend fun modalSheet(origin: String, maxAgeMillis: Long): ParseResult? {
        val cached = cachedHome
        // elapsedRealtime is monotonic and counts deep sleep, so changing the wall clock neither
        // expires nor extends the cache.
        if (cached != null && SystemClock.elapsedRealtime() - cachedHomeTime < maxAgeMillis) {
            return cached
        }
        val response = try {
            CineApi.fetchVodHome(origin, "")
        } catch (e: Exception) {
            // On network failure the previous home is returned even if it is older than
            // maxAgeMillis, or null if none was ever stored.
            return cachedHome
        }
        return try {
            val home = parseHome(response)
            // The result is stored whatever its flag, so an inactive home is also cached for the
            // full age.
            cachedHome = home
            cachedHomeTime = SystemClock.elapsedRealtime()
            home
        } catch (e: Exception) {
            cachedHome
        }
    }

    /** Sección cacheada por maxAgeMillis; si falla devuelve el caché anterior. */
    suspend fun fetchSectionCached(origin: String, section: String, maxAgeMillis: Long): ParseResult? {
        // Uses the same policy as modalSheet but keyed by section, each entry carrying its own
        // timestamp.
        val cache = sectionCache[section]
        if (cache != null) {
            if (SystemClock.elapsedRealtime() - cache.first < maxAgeMillis) {
                return cache.second
            }
        }
        val response = try {
            CineApi.fetchVodHome(origin, section)
        } catch (e: Exception) {
            return sectionCache[section]?.second
        }
        return try {
            val result = parseHome(response)
            // The stamp and the result go in as one Pair, so a reader never sees a new time with
            // an old result.
            sectionCache[section] = Pair(SystemClock.elapsedRealtime(), result)
            result
        } catch (e: Exception) {
            sectionCache[section]?.second
        }
    }

    /** Filas destacadas (al menos 3 ítems) y ítems del carrusel. */
    suspend fun fetchCarousel(origin: String, country: String): List<ProbeConfig> {
        // An error at any stage gives an empty list and leaves featuredRows and carouselCache as
        // they were.
        val response = try {
            CineApi.fetchTop10(origin, country)
        } catch (e: Exception) {
            return emptyList()
        }
        try {
            if (response.optBoolean("ok", false) && response.optBoolean("activo", false)) {
                val countryName = optStringOrEmpty("pais_nombre", response)
                val rows = ArrayList<ProbeConfig>()
                for (code in listOf("peliculas", "series")) {
                    val row = response.optJSONObject(code) ?: continue
                    val items = parseItems(row.optJSONArray("items"))
                    // Rows with fewer than 3 items are dropped. Each kept row carries the country
                    // name and a fixed 224 where parseHome uses 248.
                    if (items.size >= 3) {
                        rows.add(ProbeConfig("", optStringOrEmpty("titulo", row), items, countryName, null, null, 224))
                    }
                }
                // featuredRows is replaced before the carousel is read. When "carrusel" exists,
                // the map always has both keys, with an empty list for a missing array.
                featuredRows = rows
                val carousel = response.optJSONObject("carrusel")
                carouselCache = if (carousel != null) {
                    listOf("peliculas", "series").associateWith { code -> parseItems(carousel.optJSONArray(code)) }
                } else {
                    emptyMap()
                }
                return rows
            }
        } catch (e: Exception) {
        }
        return emptyList()
    }

    /** bindLogo under the name the Java screens use. */
    @JvmStatic
    fun loadLogo(view: ImageView, label: TextView, origin: String, vodId: String) = bindLogo(view, label, origin, vodId)

    /** firstSeasonId under the name the title screens use. */
    fun seriesKey(details: PanelConfig): String = firstSeasonId(details)

    /** dispose under the name the Java screens use. */
    @JvmStatic
    fun setOrigin(code: String, pending: Boolean, queryIndex: Int) = dispose(code, pending, queryIndex)

    /** modalSheet under the name the other screens use. */
    suspend fun fetchHome(origin: String, maxAgeMillis: Long): ParseResult? = modalSheet(origin, maxAgeMillis)
}
