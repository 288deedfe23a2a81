package com.dorvaro.mirror

/**
 * Emoji de bandera por país (o de deporte/competición). Si no hay match,
 * devuelve el emoji neutro del trofeo.
 */
object Flags {

    // Claves normalizadas a minúsculas.
    private val map = mapOf(
        "argentina" to "🇦🇷",
        "brasil" to "🇧🇷",
        "chile" to "🇨🇱",
        "perú" to "🇵🇪", "peru" to "🇵🇪",
        "uruguay" to "🇺🇾",
        "colombia" to "🇨🇴",
        "ecuador" to "🇪🇨",
        "paraguay" to "🇵🇾",
        "bolivia" to "🇧🇴",
        "venezuela" to "🇻🇪",
        "méxico" to "🇲🇽", "mexico" to "🇲🇽",
        "estados unidos" to "🇺🇸", "eeuu" to "🇺🇸", "usa" to "🇺🇸",
        "costa rica" to "🇨🇷", "honduras" to "🇭🇳", "guatemala" to "🇬🇹",
        "panamá" to "🇵🇦",
        "españa" to "🇪🇸", "espana" to "🇪🇸",
        "italia" to "🇮🇹", "francia" to "🇫🇷", "alemania" to "🇩🇪",
        "inglaterra" to "🏴󠁧󠁢󠁥󠁮󠁧󠁿", "portugal" to "🇵🇹",
        "países bajos" to "🇳🇱", "holanda" to "🇳🇱",
        "bélgica" to "🇧🇪", "belgica" to "🇧🇪",
        "escocia" to "🏴󠁧󠁢󠁳󠁣󠁴󠁿", "turquía" to "🇹🇷", "turquia" to "🇹🇷",
        "grecia" to "🇬🇷", "rusia" to "🇷🇺", "suiza" to "🇨🇭",
        "austria" to "🇦🇹", "dinamarca" to "🇩🇰", "noruega" to "🇳🇴",
        "suecia" to "🇸🇪", "polonia" to "🇵🇱", "croacia" to "🇭🇷",
        "serbia" to "🇷🇸", "ucrania" to "🇺🇦", "chequia" to "🇨🇿", "república checa" to "🇨🇿",
        "rumania" to "🇷🇴", "irlanda" to "🇮🇪",
        "gales" to "🏴󠁧󠁢󠁷󠁬󠁳󠁿",
        "japón" to "🇯🇵", "japon" to "🇯🇵",
        "corea del sur" to "🇰🇷", "china" to "🇨🇳",
        "arabia saudita" to "🇸🇦", "catar" to "🇶🇦", "qatar" to "🇶🇦",
        "emiratos árabes unidos" to "🇦🇪", "australia" to "🇦🇺",
        "marruecos" to "🇲🇦", "egipto" to "🇪🇬", "sudáfrica" to "🇿🇦",
        "golf" to "⛳",
        "tenis" to "🎾",
        "nba" to "🏀",
        "mlb" to "⚾",
        "nfl" to "🏈",
        "fórmula 1" to "🏎️", "formula 1" to "🏎️", "f1" to "🏎️",
        "boxeo" to "🥊", "ufc" to "🥊", "mma" to "🥊",
        "ciclismo" to "🚴",
        "hockey" to "🏒",
        "rugby" to "🏉",
        "básquet" to "🏀", "basquet" to "🏀",
        "voleibol" to "🏐",
        "atletismo" to "🏃",
        // Torneos / genéricos (por si el "país" viene como competición)
        "mundial" to "🌍",
        "internacional" to "🌍",
        "champions league" to "🏆",
        "europa league" to "🏆",
        "libertadores" to "🏆",
        "sudamericana" to "🏆",
    )

    /** Bandera/emoji representativo para un país o competición; trofeo si no hay match. */
    fun forCountry(country: String): String =
        map[country.trim().lowercase()] ?: "🏆"
}
