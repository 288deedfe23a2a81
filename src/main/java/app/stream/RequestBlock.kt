package app.stream

import android.util.Log
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Sends one opening report ("apertura") to the server at [base] in the background; used for the
 * heartbeat of a box that is on screen (DeferredTask). A failed send is only logged.
 */
class RequestBlock(
    private val base: String?,
    private val data: String?,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            RemoteApi.postOpening(base, data)
        } catch (c: CancellationException) {
            throw c
        } catch (e: Exception) {
            Log.d("MisStreams", "LATIDO no se pudo enviar: " + e.message)
        }
    }
}
