package com.dorvaro.mirror

/**
 * Mapa "nombre de canal (minúsculas)" → drawable con su logo. Si el canal no
 * tiene logo propio, se usa el genérico [GENERICO].
 */
object LogosCanal {

    // Alias del canal → drawable. Claves en minúsculas.
    private val MAPA: Map<String, Int> = mapOf(
        "espn" to R.drawable.ic_logo_espn,
        // ESPN y sus variantes (usá el logo específico de cada número)
        "espn 2" to R.drawable.ic_logo_espn_2,
        "espn 3" to R.drawable.ic_logo_espn_3,
        "espn 4" to R.drawable.ic_logo_espn_4,
        "espn 5" to R.drawable.ic_logo_espn_5,
        "espn 6" to R.drawable.ic_logo_espn_6,
        "espn 7" to R.drawable.ic_logo_espn_7,
        "espn u" to R.drawable.ic_logo_espn_u,
        "espn deportes" to R.drawable.ic_logo_espn_deportes,
        "espn premium" to R.drawable.ic_logo_espn_premium,
        "espn 1 nl" to R.drawable.ic_logo_espn_1_nl,
        "espn 2 nl" to R.drawable.ic_logo_espn_2_nl,
        "espn 3 nl" to R.drawable.ic_logo_espn_3_nl,
        // Fox Sports y sus variantes (cada número con su logo)
        "fox sports" to R.drawable.ic_logo_fox_sports,
        "fox sports 1" to R.drawable.ic_logo_fox_sports_1,
        "fox sports 2" to R.drawable.ic_logo_fox_sports_2,
        "fox sports 3" to R.drawable.ic_logo_fox_sports_3,
        "fox sports premium" to R.drawable.ic_logo_fox_sports_premium,
        "fox deportes" to R.drawable.ic_logo_fox_deportes,
        // DirecTV Sports; "dsports" y "directv sports" deben resolver al mismo logo
        "dsports" to R.drawable.ic_logo_dsports,
        "directv sports" to R.drawable.ic_logo_dsports,
        "dsports 2" to R.drawable.ic_logo_dsports_2,
        "directv sports 2" to R.drawable.ic_logo_dsports_2,
        "dsports plus" to R.drawable.ic_logo_dsports_plus,
        "dsports +" to R.drawable.ic_logo_dsports_plus,
        "directv sports plus" to R.drawable.ic_logo_dsports_plus,
        "américa televisión" to R.drawable.ic_logo_america_television,
        "america television" to R.drawable.ic_logo_america_television,
        "azteca 7" to R.drawable.ic_logo_azteca_7,
        "azteca internacional" to R.drawable.ic_logo_azteca_internacional,
        "canal 5" to R.drawable.ic_logo_canal_5,
        "bein sports" to R.drawable.ic_logo_bein_sports_espanol,
        "bein sports español" to R.drawable.ic_logo_bein_sports_espanol,
        "bein sports espanol" to R.drawable.ic_logo_bein_sports_espanol,
        "bein sports xtra" to R.drawable.ic_logo_bein_sports_xtra_espanol,
        "bein sports xtra español" to R.drawable.ic_logo_bein_sports_xtra_espanol,
        "bein sports xtra espanol" to R.drawable.ic_logo_bein_sports_xtra_espanol,
    )

    /** Logo genérico que se usa cuando un canal NO tiene logo propio. */
    val GENERICO: Int = R.drawable.ic_logo_play

    /** true si el drawable que devolvió [para] es el genérico, no un logo real del canal. */
    fun esGenerico(dib: Int): Boolean = dib == GENERICO

    /**
     * Logo para un nombre de canal del menú. Se toma solo lo de antes del "·" y
     * del "|" ("ESPN · FHD" → "espn"). Match exacto primero; si no, el alias más
     * largo con el que empiece el nombre seguido de un espacio ("ESPN 2 HD" →
     * "espn 2"). Si nada matchea, devuelve [GENERICO].
     */
    fun para(nombre: String): Int {
        // The cut at the middle dot or the pipe happens before lowercasing and space collapsing,
        // so suffixes like quality tags never reach the map lookup.
        val solo = nombre.substringBefore('\u00b7').substringBefore('|').trim().lowercase()

        // Normalizá los espacios: un canal puede llegar como "ESPN 2" o "ESPN  2"
        // (con dos espacios) y tiene que resolver al mismo logo.
        val key = solo.replace(Regex("\\s+"), " ")

        // The exact lookup is needed because the prefix search below requires a trailing space, so
        // a name equal to an alias would never match itself there.
        MAPA[key]?.let { return it }

        // Prefix fallback. The alias must be followed by a space, so "espn" matches "espn 2 hd"
        // but not "espnews". The longest alias wins: "espn 2 hd" matches both "espn" and "espn 2"
        // and gets the "espn 2" logo. An empty or unknown name falls through to GENERICO.
        return MAPA.entries
            .filter { key.startsWith(it.key + " ") }
            .maxByOrNull { it.key.length }
            ?.value
            ?: GENERICO
    }
}
