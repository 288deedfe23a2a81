package app.stream

/**
 * Un hueco publicitario de la configuración remota ("huecos"): su id, tamaño, los anuncios
 * permitidos (null = todos), segundos por anuncio, proporción, posición opcional en la lista,
 * cada cuántas filas repetirlo y el contenido web opcional que sustituye a las imágenes.
 */
class Item(
    id: String,
    tamano: CardType,
    anuncios: List<String>?,
    segundos: Int,
    ratio: Float,
    posicion: Int?,
    cada: Int?,
    web: StringTriple?,
) {
    @JvmField val id: String = id
    @JvmField val type: CardType = tamano
    @JvmField val allowedIds: List<String>? = anuncios
    @JvmField val intervalSeconds: Int = segundos
    @JvmField val aspectRatio: Float = ratio
    @JvmField val offset: Int? = posicion
    @JvmField val every: Int? = cada
    @JvmField val web: StringTriple? = web
    /** The same web content, under the name the carousel reads. */
    @JvmField val html: StringTriple? = web
}
