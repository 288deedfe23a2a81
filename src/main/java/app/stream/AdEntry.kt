package app.stream

import java.time.LocalDate

/**
 * Un anuncio de la configuración remota ("anuncios"): imágenes de tira y tarjeta, video opcional,
 * vigencia [desde, hasta] (límites opcionales) y URLs de seguimiento de vista y toque.
 */
data class AdEntry(
    @JvmField val name: String,
    @JvmField val tira: String,
    @JvmField val tarjeta: String,
    @JvmField val link: String,
    @JvmField val desde: LocalDate?,
    @JvmField val hasta: LocalDate?,
    @JvmField val video: String,
    @JvmField val viewUrls: List<String>,
    @JvmField val touchUrls: List<String>,
    @JvmField val brillo: Int,
    @JvmField val accion: String,
)
