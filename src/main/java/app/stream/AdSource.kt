package app.stream

/**
 * Un anuncio listo para mostrar en un carrusel o en el entretiempo: la URL ya resuelta de su imagen
 * o video, el enlace, el nombre, las URLs de vista y de toque, el color de fondo y la acción
 * ("juegos" se estira en vez de recortarse).
 */
data class AdSource @JvmOverloads constructor(
    @JvmField val imageUrl: String,
    @JvmField val link: String,
    @JvmField val name: String,
    @JvmField val pixels: List<String> = emptyList(),
    @JvmField val touchUrls: List<String> = emptyList(),
    @JvmField val color: Int = 0,
    @JvmField val category: String = "",
)

/** Los anuncios de video del entretiempo son los mismos [AdSource]. */
typealias GameGroup = AdSource
