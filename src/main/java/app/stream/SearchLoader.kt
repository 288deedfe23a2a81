package app.stream

import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.R
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.cine.suspend.SuspendTask

class SearchLoader(private val activity: MainActivity) {
    suspend fun load() {
        coroutineScope {
            val developerMode = DomainRouter.isDeveloperMode(activity)
            val cachedMenu = MenuCache.getCachedMenu(activity, 300L)
            // All three loads run at once. If any of them throws, coroutineScope cancels the
            // others.
            val menuJob = async { SuspendTask(cachedMenu, activity).invoke() }
            val catalogJob = async { ResultCollector(2).invoke() }
            val channelsJob = async { ChannelRefresher(activity, developerMode, 1).invoke() }
            val schedule = menuJob.await()
            val catalog = catalogJob.await()
            val channels = channelsJob.await()
            // Refreshing is flagged only when all three loads returned null.
            activity.isRefreshing = schedule == null && catalog == null && channels == null
            activity.currentSchedule = schedule
            // Matches need a catalog; a missing schedule contributes no events.
            activity.items = catalog?.let { EventMatcher.buildMatches(it, schedule?.events ?: emptyList()) } ?: emptyList()
            activity.pendingPayload = channels?.map { it.copy() } ?: emptyList()
            activity.isForeground = true
            // State is stored on every tab, but the list is only redrawn on the search tab.
            if (activity.currentTab != R.id.tab_search) return@coroutineScope
            activity.channelsFilter(true)
            activity.restoreScrollState()
        }
    }
}
