package app.stream

import android.os.SystemClock
import android.util.Log
import app.mirror.tasks.DispatchTask
import com.dorvaro.mirror.CanalActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reloads CanalActivity's channel list (CanalActivity.loadChannels). refresh asks the server for a
 * fresh list. The list is redrawn only when it changed; loadingChannels is cleared at the end either
 * way, and then the callback, if any, runs.
 */
class ChannelListRefresher(
    private val activity: CanalActivity,
    private val callback: DispatchTask?,
    private val refresh: Boolean,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val base = DomainRouter.resolveBaseUrl(activity)
            // The fetch blocks, so it runs on the IO dispatcher.
            val channels = withContext(Dispatchers.IO) { RemoteApi.fetchChannelsDefaults(base, null, false, refresh) }
            activity.lastResumeTime = SystemClock.elapsedRealtime()
            if (channels != activity.channels) {
                activity.channels = channels
                activity.refreshUi(false)
            }
        } catch (c: CancellationException) {
            throw c
        } catch (e: Exception) {
            Log.d("MisStreams", "CANAL lista no se pudo recargar: " + e.message)
        } finally {
            activity.loadingChannels = false
        }
        callback?.invoke()
    }
}
