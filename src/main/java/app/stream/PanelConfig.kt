package app.stream

/**
 * Ficha de un título de cine: datos generales, temporadas, capítulos de la temporada pedida y
 * títulos parecidos.
 */
data class PanelConfig(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val type: String,
    @JvmField val synopsis: String,
    @JvmField val genres: List<String>,
    @JvmField val year: Int,
    @JvmField val season: Int,
    @JvmField val available: Boolean,
    @JvmField val audios: List<String>,
    @JvmField val seasons: List<Season>,
    @JvmField val episodes: List<Episode>,
    @JvmField val backdrop: String,
    @JvmField val minutes: Int,
    @JvmField val similar: List<CineItem>,
) {
    val isSeries: Boolean
        get() = type == "serie"

    /**
     * The same sheet as the older card type the season and episode listeners take: the season id
     * is its name, season and path, [seriesKey] its slug and the seasons and episodes are given in
     * their NamedValue / VariantInfo form. Its type and season stand where the Mi lista button
     * reads the title's kind and season.
     */
    fun toCard(seriesKey: String): CardSource = CardSource(
        id, id, name, seriesKey, id, type, season, year, id, season,
        seasons.map { NamedValue(it.id, it.number) }, episodes.map { it.toVariant() }, similar,
    )
}
