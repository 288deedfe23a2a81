/*
 * Loads the menu, catalog and channels in parallel inside one coroutine scope, waits for all three
 * and stores them on the activity. The activity is marked refreshing only when all three came back
 * null.
 */
package app.stream

import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.cine.suspend.SuspendTask

class SearchLoader(private val activity: MainActivity) {
    suspend fun load() {
        coroutineScope {
            val developerMode = DomainRouter.isDeveloperMode(activity)
            val cachedMenu = MenuCache.getCachedMenu(activity, 300L)
            val menuJob = async { SuspendTask(cachedMenu, activity, 4).invoke(null) as MenuDay? }
            @Suppress("UNCHECKED_CAST")
            val catalogJob = async { (ResultCollector(2, null) as suspend (CoroutineScope) -> Any?).invoke(this) }
            @Suppress("UNCHECKED_CAST")
            val channelsJob = async { ChannelRefresher(activity, developerMode, 1).invoke() as List<Channel>? }
            val schedule = menuJob.await()
            val catalog = catalogJob.await()
            val channels = channelsJob.await()
            activity.isRefreshing = schedule == null && catalog == null && channels == null
            activity.currentSchedule = schedule
            // Catalog items are matched against the schedule's events, using an empty event list
            // when there is no schedule; with no catalog, items is empty.
            activity.items = catalog?.let { EventMatcher.buildMatches(it, schedule?.events ?: emptyList<Any?>()) } ?: emptyList<Any?>()
            activity.pendingPayload = channels?.map { Channel.`copy$default`(it, null, null, null, null, null, null, 17396) } ?: emptyList<Any?>()
            activity.isForeground = true
            // The results are stored even when another tab is current; only the filter and scroll
            // restore need the search tab.
            if (activity.currentTab != R.id.tab_search) return@coroutineScope
            activity.channelsFilter(true)
            activity.restoreScrollState()
        }
    }
}
