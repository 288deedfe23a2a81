/*
 * Sends one GET to the backend carrying the encoded payload, and reports only whether it completed
 * without throwing.
 */
package app.stream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackendPingTask(
    private val mode: Int,
    private val baseUrl: String,
) {
    suspend fun run(payload: String): Boolean {
        val base = baseUrl
        // Mode 0 uses the debug path; any other mode uses apertura.
        val path = if (mode == 0) "/debug?msg=" else "/apertura?d="
        try {
            withContext(Dispatchers.IO) { RemoteApi.fetchUrl(base + path + RemoteApi.encode(payload)) }
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
