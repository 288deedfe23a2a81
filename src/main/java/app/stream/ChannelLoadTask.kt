/*
 * Loads the day's menu from the server in mode 0 or from the cache otherwise, with the blocking
 * work on the IO dispatcher. A successful server load sets isFetching; a failed one sets
 * isLoadingFeed and returns null.
 */
package app.stream

import com.dorvaro.mirror.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChannelLoadTask(
    private val mode: Int,
    private val activity: MainActivity,
    private val metrics: RenderTimer?,
) {
    suspend fun run(): MenuDay? {
        // Mode 0 fetches the menu from the server, any other mode reads the cached copy
        return if (this.mode != 0) loadCache() else loadMenu()
    }

    private suspend fun loadMenu(): MenuDay? {
        try {
            val baseUrl = DomainRouter.resolveBaseUrl(this.activity)
            val menu = withContext(Dispatchers.IO) { RemoteApi.fetchMenuDefaults(baseUrl, this@ChannelLoadTask.metrics, false) }
            this.activity.isFetching = true
            return menu
        } catch (e: Exception) {
            this.activity.isLoadingFeed = true
            return null
        }
    }

    private suspend fun loadCache(): MenuDay? {
        // CacheSyncCoroutine runs as the coroutine block and its untyped result is cast to
        // MenuDay?; the g_leida mark is recorded only when metrics is non-null.
        @Suppress("UNCHECKED_CAST")
        val menu = withContext(Dispatchers.IO, CacheSyncCoroutine(activity, null, 3) as suspend CoroutineScope.() -> Any?) as MenuDay?
        val sink = metrics
        sink?.mark("g_leida")
        return menu
    }
}
