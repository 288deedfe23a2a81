@file:JvmName("ServerClock")

package support

import org.json.JSONObject

/** Diferencia (ms) entre la hora de nuestro servidor y la del equipo; 0 hasta la primera respuesta. */
@Volatile
var serverClockOffsetMs: Long = 0L

/**
 * Toma la hora ("ts", segundos) de una respuesta de NUESTRO servidor para ajustar el reloj.
 * Las respuestas de otros servidores, las que no son JSON y los códigos de error no cuentan.
 */
fun bridgeToTs(body: String, isNuestro: Boolean, code: Int) {
    if (!isNuestro || code !in 200..299) return
    val ts = try { JSONObject(body).optLong("ts", 0L) } catch (_: Exception) { 0L }
    if (ts > 0L) serverClockOffsetMs = ts * 1000L - System.currentTimeMillis()
}
