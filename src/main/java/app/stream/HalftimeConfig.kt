package app.stream

/**
 * Configuración del corte de entretiempo: [url] del separador que va antes de cada anuncio, [label]
 * (rótulo), duración máxima en minutos, [mode] al acabar ("senal" o "repetir"), segundos de señal
 * y, si no es null, los nombres de los anuncios permitidos.
 */
data class HalftimeConfig(
    @JvmField val url: String,
    @JvmField val label: String,
    @JvmField val maxMinutes: Int,
    @JvmField val mode: String,
    @JvmField val signalSeconds: Int,
    @JvmField val adNames: List<String>?,
)
