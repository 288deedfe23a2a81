package app.stream

/**
 * Una película o serie del catálogo de cine: id (clave), título, tipo ("pelicula" o "serie"),
 * temporada, año, si tiene cartel, géneros y el cartel grande opcional.
 */
data class CineItem(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val type: String,
    @JvmField val season: Int,
    @JvmField val year: Int,
    @JvmField val hasPoster: Boolean,
    @JvmField val genres: List<String>,
    @JvmField val hasLargePoster: Boolean,
    @JvmField val largePoster: String,
) {
    val isSeries: Boolean
        get() = type == "serie"
}
