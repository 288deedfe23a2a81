package androidx.lifecycle

import app.stream.BlackBoxRecorder
import app.stream.DomainRouter
import app.stream.RemoteApi
import com.dorvaro.mirror.PlayerActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies launched with a target and a text; kind selects the work. 3 uploads the
 * black-box dump saved under the key [arg] (final dump first, else the provisional copy) and
 * deletes it once the server took it. 5 runs on the main thread: the player's page answered 404
 * for a list the page rules cover, so the page [arg] is scraped again.
 */
class o_2(
    private val target: Any?,
    private val arg: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            3 -> {
                val recorder = target as BlackBoxRecorder
                val context = recorder.appContext ?: return
                val dir = File(context.filesDir, "caja_negra")
                val dump = listOf("$arg.json.gz", "$arg.prov.gz").map { File(dir, it) }.firstOrNull { it.exists() } ?: return
                val status = try {
                    RemoteApi.sendBlackBox(DomainRouter.resolveBaseUrl(context), dump.readBytes())
                } catch (e: Exception) {
                    0
                }
                if (status == 200) dump.delete()
            }
            else -> {
                val player = target as PlayerActivity
                if (!player.isFinishing) player.startLocalScrape(arg, null)
            }
        }
    }
}
