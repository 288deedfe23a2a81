package app.stream

import android.util.Log
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Background reports to the app's server, chosen by kind. Kind 8: the player's heartbeat ("latido",
 * data is its JSON) to the server in use. Kind 11: the app is still open ("sigo-aqui"), data is the
 * name of the last activity shown. Kind 0: an event of a taster (catador) task, filed under the
 * task its data names ("catador"). The first argument is the server to report to. Failures are
 * only logged.
 */
class SourceRefreshJob(
    private val target: String?,
    private val data: String?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            when (kind) {
                8 -> RemoteApi.reportWatching(target, data)
                11 -> RemoteApi.sendEvent(target, "sigo-aqui", data, System.currentTimeMillis())
                else -> RemoteApi.sendEvent(target, "catador-" + JSONObject(data ?: "{}").optString("catador"), data, System.currentTimeMillis())
            }
        } catch (e: Exception) {
            Log.d("MisStreams", "AVISO no enviado (" + kind + "): " + e.message)
        }
    }
}
