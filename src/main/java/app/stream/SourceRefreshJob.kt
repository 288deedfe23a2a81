package app.stream

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Background reports to the app's server, chosen by kind. Kind 8: the player's heartbeat ("latido",
 * data is its JSON) to the server in use. Kind 11: the app is still open ("sigo-aqui"), data is the
 * name of the last activity shown. Kind 0: a taster (catador) task result; the first argument is
 * the task id and the report goes to the current server. Failures are only logged.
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
                else -> {
                    val context = RemoteApi.appContext ?: return
                    RemoteApi.sendEvent(DomainRouter.resolveBaseUrl(context), "catador-" + (target ?: ""), data, System.currentTimeMillis())
                }
            }
        } catch (e: Exception) {
            Log.d("MisStreams", "AVISO no enviado (" + kind + "): " + e.message)
        }
    }
}
