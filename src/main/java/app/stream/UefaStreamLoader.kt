package app.stream

import android.util.Log
import com.dorvaro.mirror.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Sends the player's periodic "still watching" step (SIGUE VIENDO, with the device description)
 * to the server in use. Nothing is sent once the player has finished; failures are only logged.
 */
class UefaStreamLoader(
    private val base: String?,
    private val data: String,
    private val activity: PlayerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.finished) return
        try {
            RemoteApi.reportWatching(base, data)
        } catch (e: Exception) {
            Log.d("MisStreams", "SIGUE VIENDO no enviado: " + e.message)
        }
    }
}
