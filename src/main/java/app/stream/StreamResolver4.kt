/*
 * Resolves a stream link through RemoteApi for a player screen and passes it to direct or proxy
 * playback, turning failures into on-screen errors; it also renews a channel screen's list under a
 * six-second timeout. The refresh clears the screen's refreshing flag and runs the callback
 * whether it succeeds, times out or throws.
 */
package app.stream

import android.os.SystemClock
import android.util.Log
import com.dorvaro.mirror.CanalActivity
import com.dorvaro.mirror.PlayerActivity
import kotlinx.coroutines.withTimeoutOrNull

suspend fun resolvePlayerStream(activity: PlayerActivity, target: String, forceRenew: Boolean) {
    try {
        val response = RemoteApi.instance.resolveStream(activity.currentUrl, target, forceRenew)
        val stream = response.stream
        // A null stream means the server found no link, which is reported as an error rather than
        // thrown.
        if (stream != null) {
            activity.startPlayback(
                stream,
                response.referer,
                response.keyId,
                response.key,
                response.type
            )
            return
        }
        activity.showError("el servidor no consiguió enlace")
    } catch (error: Exception) {
        activity.showError("error al resolver: " + (error.message ?: "?"))
    }
}

suspend fun resolveProxyStream(activity: PlayerActivity, target: String, forceRenew: Boolean) {
    try {
        val response = RemoteApi.instance.resolveStream(activity.currentUrl, target, forceRenew)
        val stream = response.stream
        if (stream != null) {
            // Proxy playback takes the auth value instead of the key id and key used for direct
            // playback.
            activity.startProxyPlayback(stream, response.referer, response.auth, response.type)
            return
        }
        activity.showError("el servidor no consiguió enlace (proxy)")
    } catch (error: Exception) {
        activity.showError("error al resolver por proxy: " + (error.message ?: "?"))
    }
}

suspend fun refreshCanalList(activity: CanalActivity, callback: (() -> Unit)?, forceRenew: Boolean) {
    try {
        try {
            // After 6000 ms this yields null, so a slow refresh leaves the current list untouched.
            val result = withTimeoutOrNull(6000L, ChannelRefresher(activity, forceRenew)) as RemoteApi.ChannelCache?
            if (result != null) {
                Log.d(
                    "MisStreams",
                    "CANAL lista renovada: " + result.items.size + " canales (antes " +
                        activity.channels.size + ", de hace " + (SystemClock.elapsedRealtime() - activity.lastResumeTime) / 1000 +
                        "s)"
                )
                activity.channels = result.items
                // Resetting this makes the next log line report the age of this newly loaded list.
                activity.lastResumeTime = SystemClock.elapsedRealtime()
                activity.refreshUi(false)
            }
        } catch (error: Exception) {
            Log.d("MisStreams", "CANAL lista sin renovar: " + error.message)
        }
    } finally {
        // Running in finally clears the flag after success, timeout or a caught error alike.
        activity.refreshing = false
        callback?.invoke()
    }
}
