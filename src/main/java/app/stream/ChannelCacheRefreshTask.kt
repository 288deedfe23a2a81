/*
 * Fills the activity's channel list once, preferring a fresh cached copy and otherwise fetching
 * defaults from the server on the IO dispatcher; any failure yields an empty list, which changes
 * nothing.
 */
package app.stream

import android.os.SystemClock
import com.dorvaro.mirror.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChannelCacheRefreshTask(
    private val activity: MainActivity,
) {
    /** run under the name the refresh coroutine calls. */
    suspend fun refresh() = run()

    suspend fun run() {
        val main = this.activity
        // items2 is rechecked after the suspending work, so a list filled meanwhile is never
        // replaced.
        if (main.items2.isNotEmpty()) {
            return
        }
        val streamUrl = main.getStreamUrl()
        val freshCache = RemoteApi.freshCache(main.createdAt, streamUrl, false)
        val list = if (freshCache != null) {
            freshCache.items
        } else {
            try {
                val base = DomainRouter.resolveBaseUrl(main)
                withContext(Dispatchers.IO) { RemoteApi.fetchChannelsDefaults(base, main.getStreamUrl(), false, false) }
            } catch (e: Exception) {
                emptyList()
            }
        }
        if (main.items2.isEmpty() && list.isNotEmpty()) {
            // E.g. a cache saved 40 000 ms ago sets lastBackPressTime to now minus 40 000 on the
            // elapsed-realtime clock; a network result uses now.
            main.items2 = list
            // Backdate the fetch time by the age of the cached copy
            main.lastBackPressTime = SystemClock.elapsedRealtime() - (if (freshCache != null) System.currentTimeMillis() - freshCache.timestamp else 0L)
        }
    }
}
