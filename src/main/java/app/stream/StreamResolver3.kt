/*
 * Resolves a playable source for the player off the main thread. It does this either directly
 * through PlayerActivity or by having StreamSniffConfig watch pageUrl in a browser view inside
 * container. The result is either a Candidate or a short string describing the failure.
 */
package app.stream

import android.os.SystemClock
import android.view.ViewGroup
import com.dorvaro.mirror.PlayerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class StreamResolver3(
    private val timings: LongArray,
    private val useBrowser: Boolean,
    private val activity: PlayerActivity,
    private val container: ViewGroup,
    private val pageUrl: String,
    private val state: Triple<*, *, *>,
    private val title: String,
    private val subtitle: String,
) {
    /**
     * Moves the whole resolution, both the direct path and the browser path, onto Dispatchers.IO.
     */
    suspend fun resolve(): Any? = withContext(Dispatchers.IO) { resolveNow() }

    // Returns the resolved candidate, or a short error text; timings[0]/[1] hold start and end times.
    private suspend fun resolveNow(): Any? {
        timings[0] = SystemClock.uptimeMillis()
        val result = try {
            // sniff receives the continuation and either resumes it later or returns a value at
            // once. That value is cast to KeyValuePair2, whose key and value fill the fourth and
            // fifth Candidate fields; a null value is replaced by the origin of pageUrl.
            if (!useBrowser) {
                PlayerActivity.resolveDirect(activity, state, activity.forceRefresh)
            } else {
                (suspendCoroutineUninterceptedOrReturn<Any?> { cont -> StreamSniffConfig.sniff(
                    activity,
                    container,
                    pageUrl,
                    UiCallbackLambda(activity, 6, title),
                    cont,
                ) } as KeyValuePair2?)?.let { b ->
                    Candidate(title, subtitle, pageUrl, b.key, b.value ?: PlayerActivity.originOf(pageUrl), "", "", "", 0, 0)
                } ?: "el navegador no vio la lista"
            }
        } catch (e: Exception) {
            "${e::class.java.simpleName}: ${(e.message ?: "").take(60)}"
        }
        // The end time is recorded after both successes and caught failures, because the try
        // expression turns every Exception into text made of the class name and at most 60
        // characters of the message.
        timings[1] = SystemClock.uptimeMillis()
        return result
    }
}
