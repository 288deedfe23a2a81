package app.stream

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

suspend fun WarmupCacheTask(context: Context) {
    // Warmup is best-effort; failures are swallowed.
    try {
        withContext(kotlinx.coroutines.Dispatchers.IO, CacheSyncCoroutine(context, null, 0) as suspend CoroutineScope.() -> Any?)
    } catch (ex: Exception) { }
}

suspend fun WarmupTask(context: Context) {
    try {
        val baseUrl = DomainRouter.resolveBaseUrl(context)
        withContext(kotlinx.coroutines.Dispatchers.IO, VersionFetcher(baseUrl, null, 2) as suspend CoroutineScope.() -> Any?)
    } catch (ignored: Exception) { }

    // Separate try so ads still load when the version fetch fails.
    try {
        AdManager.loadAds(context, true)
    } catch (ignored: Exception) { }
}

/**
 * Java entry point for the warm-ups launched by server orders: kind 0 preloads the halftime cache
 * ("precargar_corte"), any other kind refreshes the server configuration and the ads
 * ("refrescar_config").
 */
class WarmupTask(
    private val context: Context,
    completion: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) WarmupCacheTask(context) else WarmupTask(context)
    }
}
