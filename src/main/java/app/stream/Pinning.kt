package app.stream

import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.Base64

/**
 * Pines del servidor propio: SHA-256 (Base64) de la clave pública. Los principales y los de
 * recambio vienen de la configuración ("clavado.pines" y "clavado.recambio", separados por comas).
 */
object Pinning {

    val primaryPins: Set<String>
        get() = split(AppSettings.getString("clavado.pines", ""))

    fun activePins(): Set<String> = primaryPins + split(AppSettings.getString("clavado.recambio", ""))

    /** True si algún certificado de la cadena tiene un pin activo. */
    fun matchesAny(chain: Array<out X509Certificate>): Boolean {
        val pins = activePins()
        if (pins.isEmpty()) return false
        return chain.any { pins.contains(pinOf(it)) }
    }

    private fun pinOf(cert: X509Certificate): String =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(cert.publicKey.encoded))

    private fun split(s: String?): Set<String> =
        (s ?: "").split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
}
