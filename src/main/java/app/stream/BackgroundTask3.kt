package app.stream

import android.widget.Toast
import com.dorvaro.mirror.GrabadoActivity
import holders.HolderFactory
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Start-up load of a screen, chosen by what [target] is:
 * - a GrabadoActivity: fetches the recordings (grouped as the Grabado tab groups them) and shows the one whose key ("title|date", as
 *   HolderFactory.keyOf builds it) is [key], at the part the activity asked for; when it is not
 *   there any more the screen says so and closes;
 * - a PlayerOverlay of a series: asks once for the series sheet [key], so the server has it ready
 *   when the episodes overlay is opened.
 */
class BackgroundTask3(
    private val target: Any,
    private val key: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (target) {
            is GrabadoActivity -> {
                val base = DomainRouter.resolveBaseUrl(target)
                val recordings = try {
                    val events = MenuCache.getCachedMenu(target, Long.MAX_VALUE)?.events ?: emptyList<Any?>()
                    Recordings.merge(withContext(Dispatchers.IO) { ApiClient.fetchRecordings(base) }, events)
                } catch (e: Exception) {
                    null
                }
                if (target.isFinishing) return
                // The other recordings are listed under the player.
                if (recordings != null) target.grabados = recordings
                val found = recordings?.firstOrNull { HolderFactory.keyOf(it) == key }
                if (found != null) {
                    target.showGrabado(found, target.partIndex)
                } else {
                    Toast.makeText(
                        target,
                        AppSettings.getString("grabado.no_disponible", "Esta grabación ya no está disponible."),
                        Toast.LENGTH_LONG
                    ).show()
                    target.finish()
                }
            }
            is PlayerOverlay -> {
                val base = DomainRouter.resolveBaseUrl(target.activity)
                try {
                    CatalogRepository.fetchDetails(base, key)
                } catch (e: Exception) {
                    // Only a warm-up: the overlay asks again when it opens.
                }
            }
        }
    }
}
