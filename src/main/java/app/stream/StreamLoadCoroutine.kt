package app.stream

import app.account.SignInSync
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

internal suspend fun loadStream(activity: MainActivity, query: String) {
    // Cancelling the coroutine during this 350 ms delay stops the load before any fetch.
    delay(350)
    val baseUrl = DomainRouter.resolveBaseUrl(activity)
    val result = CatalogRepository.fetchItemsPage(baseUrl, query, "")
    activity.proxyConfig = ""
    activity.searchQuery = query
    val sync = result?.let { SignInSync(DomainRouter.resolveBaseUrl(activity), query, it) }
    activity.channelsFilter = sync
    // A failed fetch (null result) leaves channelsFilter null and cdnValue an empty list.
    activity.cdnValue = (sync?.pendingItems as List<Any?>?) ?: emptyList<Any?>()
    // Only redraw when the search tab still shows this query
    if (activity.currentTab == R.id.tab_search &&
        activity.currentQuery2.trim().toString() == query) {
        activity.reloadChannels(false)
    }
}

internal suspend fun sendChannelDebug(activity: MainActivity, channelId: String) {
    RemoteApi.instance.sendDebug(DomainRouter.resolveBaseUrl(activity), channelId)
}

/**
 * Coroutine body started from Java (startup, playback and menu reports): sends the message as a
 * debug line to the server. Every kind (2 playback start, 3 and 4 menu notes, 5 startup summary)
 * sends it the same way.
 */
class StreamLoadCoroutine(
    private val activity: MainActivity,
    private val message: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = sendChannelDebug(activity, message)
}
