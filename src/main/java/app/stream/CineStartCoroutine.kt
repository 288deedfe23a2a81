package app.stream

import com.dorvaro.mirror.CineActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

// Espera 350 ms antes de lanzar la búsqueda en CineActivity.
suspend fun startCineDelayed(activity: CineActivity, token: String) {
    // Cancelling the caller during this pause skips the search entirely.
    delay(350)
    CineActivity.search(activity, token)
}

suspend fun startCine(activity: CineActivity, token: String) {
    CineActivity.search(activity, token)
}

/**
 * The search job as Java launches it: kind 0 (typing) waits first, any other kind searches at once.
 */
class CineStartCoroutine(
    private val activity: CineActivity,
    private val token: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        if (kind == 0) startCineDelayed(activity, token) else startCine(activity, token)
}
