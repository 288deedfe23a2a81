package app.stream

/** Textos de la interfaz: el de la config remota para la clave, o el texto por defecto. */
object Strings {

    @JvmStatic
    fun getString(key: String, fallback: String): String = AppSettings.getString(key, fallback)

    @JvmStatic
    fun get(key: String, fallback: String): String = getString(key, fallback)

    @JvmStatic
    fun translate(key: String, fallback: String): String = getString(key, fallback)

    /** True when the text is empty or only whitespace. */
    @JvmStatic
    fun isBlank(text: CharSequence): Boolean = text.isBlank()
}
