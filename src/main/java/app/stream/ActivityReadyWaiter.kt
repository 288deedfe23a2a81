/*
 * Waits for the activity's content to appear, then closes the drawer and may show the tutorial.
 */
package app.stream

import android.content.res.Configuration
import com.dorvaro.mirror.MainActivity
import kotlinx.coroutines.delay

class ActivityReadyWaiter(private val activity: MainActivity, private val autoOpen: Boolean) {
    suspend fun run() {
        // Poll up to 60 times for the content to be shown
        for (attempt in 0 until 60) {
            if (activity.isContentShown) break
            delay(250L)
        }
        delay(400L)
        activity.isDrawerOpen = false
        // The loop gives up after about 15 s (60 × 250 ms) even if content never appears, so the
        // content check is read again here.
        val shown = activity.isContentShown
        val portrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        if (activity.isAtLeastResumed && shown && portrait && activity.pendingUpdate == null && !activity.hasSeenTutorial()) {
            activity.showTutorial(autoOpen)
        }
    }
}
