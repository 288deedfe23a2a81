package app.stream

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.io.File

/**
 * Processes a freshly downloaded logo catalogue off the main thread: the automatic team branch
 * (`auto/equipos.json`) first, so the curated teams of `logos.json` override it, then the catalogue
 * itself; both texts are kept in the app's files so the next start has them before the network.
 */
class ChannelCacheWriter(
    private val context: Context,
    private val raw: String,
    private val rawAuto: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (rawAuto.isNotBlank()) {
            try {
                LogoCatalog.autoTeams = LogoCatalog.parseNameMap(JSONObject(rawAuto).optJSONObject("equipos"))
                File(context.filesDir, "logos_auto.json").writeText(rawAuto)
            } catch (e: Exception) {
            }
        }
        LogoCatalog.loadCatalog(raw)
        File(context.filesDir, "logos_servidor.json").writeText(raw)
    }
}
