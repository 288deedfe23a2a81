package app.stream

import java.security.cert.X509Certificate

/** CertPinning (the pinned SHA-256 public-key hashes of our server) under the names the TLS check of StreamHelper uses. */
object Pinning {

    @Suppress("UNCHECKED_CAST")
    val primaryPins: Set<String>
        get() = CertPinning.primaryPins as Set<String>

    @Suppress("UNCHECKED_CAST")
    fun activePins(): Set<String> = CertPinning.allowedPins() as Set<String>

    /** True si algún certificado de la cadena tiene un pin activo. */
    fun matchesAny(chain: Array<out X509Certificate>): Boolean = CertPinning.isTrusted(arrayOf(*chain))
}
