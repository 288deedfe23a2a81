package app.stream

import com.dorvaro.mirror.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Main-thread steps of the player's stream sniffing, chosen by kind. Kind 2: a sniffed manifest
 * answered with a real playlist, so the player opens it with the page's referer (unless it has
 * finished meanwhile).
 */
class PlayerUiTask(
    private val kind: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val player: PlayerActivity,
    private val referer: String,
    private val url: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            else -> {
                if (player.finished) return
                player.openStream(url, referer, "olfato", "hls")
            }
        }
    }
}
