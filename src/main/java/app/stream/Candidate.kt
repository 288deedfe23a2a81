package app.stream

/**
 * Enlace candidato de una carrera de fuentes: de qué fuente y modo salió, la página, el stream y
 * su referer, las claves DRM y el tipo; rtt es lo que tardó la sonda y readyAt cuándo quedó listo.
 */
data class Candidate(
    @JvmField val source: String,
    @JvmField val mode: String,
    @JvmField val url: String,
    @JvmField val stream: String,
    @JvmField val ref: String,
    @JvmField val keyId: String,
    @JvmField val key: String,
    @JvmField val type: String,
    @JvmField val rtt: Long,
    @JvmField val readyAt: Long,
)
