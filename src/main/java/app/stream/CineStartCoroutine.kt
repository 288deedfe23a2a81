package app.stream

import com.dorvaro.mirror.CineActivity
import kotlinx.coroutines.delay

// Espera 350 ms antes de lanzar la búsqueda en CineActivity.
suspend fun startCineDelayed(activity: CineActivity, token: String) {
    // Cancelling the caller during this pause skips the search entirely.
    delay(350)
    CineActivity.search(activity, token)
}

suspend fun startCine(activity: CineActivity, token: String) {
    CineActivity.search(activity, token)
}
