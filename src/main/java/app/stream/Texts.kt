package app.stream

/** Textos de la interfaz: el valor de AppSettings para la clave, o el texto por defecto. */
object Texts {

    @JvmStatic
    fun get(key: String, fallback: String): String = AppSettings.getString(key, fallback)

    /** Igual que get, con cada "{nombre}" sustituido por su valor. */
    @JvmStatic
    fun format(key: String, fallback: String, vararg values: Pair<String, Any?>): String =
        AppSettings.getFormatted(key, fallback, *values)
}
