package app.stream

import android.content.Context
import kotlinx.coroutines.withContext

suspend fun WarmupCacheTask(context: Context) {
    // Warmup is best-effort; failures are swallowed.
    try {
        withContext(kotlinx.coroutines.Dispatchers.IO) { CacheSyncCoroutine(context, 0) }
    } catch (ex: Exception) { }
}

suspend fun WarmupTask(context: Context) {
    try {
        val baseUrl = DomainRouter.resolveBaseUrl(context)
        withContext(kotlinx.coroutines.Dispatchers.IO) { VersionFetcher(baseUrl, 2) }
    } catch (ignored: Exception) { }

    // Separate try so ads still load when the version fetch fails.
    try {
        AdManager.loadAds(context, true)
    } catch (ignored: Exception) { }
}
