package core

import com.dorvaro.mirror.PlayerActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Hands a scrape result to the player on the main thread: a found list plays with the scraped
 * page as referer; without one the player goes on to its next attempt.
 */
class ScrapeApply(
    private val activity: PlayerActivity,
    private val found: Pair<String, String>?,
    private val fallback: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (activity.isFinishing) return
        if (found != null) {
            // The referer is left to the player: it is the page it asked to scrape.
            PlayerActivity.saveLocalCapture(activity, found.first, null)
        } else {
            PlayerActivity.retryFromScrape(activity, "raspado sin lista: " + fallback.take(60), 0)
        }
    }
}
