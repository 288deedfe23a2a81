package app.stream

import app.account.SignInSync
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.R
import kotlinx.coroutines.delay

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
    activity.cdnValue = sync?.pendingItems ?: emptyList()
    // Only redraw when the search tab still shows this query
    if (activity.currentTab == R.id.tab_search &&
        activity.currentQuery2.trim().toString() == query) {
        activity.reloadChannels(false)
    }
}

internal suspend fun sendChannelDebug(activity: MainActivity, channelId: String) {
    RemoteApi.instance.sendDebug(DomainRouter.resolveBaseUrl(activity), channelId)
}
