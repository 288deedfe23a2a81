/*
 * Fetches text from a URL rewritten by DomainRouter and, when a PuertaCaida is thrown, retries
 * once on another base with the same path. The base is the exception's alternateBase if set, else
 * one chosen by DomainRouter; if no entry for the URL or no base is found, the original exception
 * is rethrown.
 */
package app.stream

import com.dorvaro.mirror.PuertaCaida
import util.UriResolver

class StreamFallbackTask(
    private val spreadAllowed: Boolean,
    private val url: String,
    private val timeoutMs: Int,
    private val quiet: Boolean,
    private val onStart: () -> Unit,
    private val onProgress: (Long) -> Unit,
) {
    suspend fun run(): String? {
        // Spreading requires spreadAllowed, the reparto.azar setting (default true) and the debug
        // system property not being "0".
        val spread = spreadAllowed &&
            AppSettings.getBoolean("reparto.azar", true) &&
            MisStreamsSigner.getSystemProperty("debug.misstreams.reparto") != "0"
        val target = DomainRouter.rewriteUrl(url)
        return try {
            RemoteApi.fetchText(target, timeoutMs, quiet, onStart, onProgress, spread)
        } catch (e: PuertaCaida) {
            // The gate refused the request: retry the same path on another base
            val entry = DomainRouter.findEntryFor(target) ?: throw e
            val host = entry.first
            val path = entry.second
            val cause = e.cause ?: e
            val base = e.alternateBase
            if (base != null) {
                RemoteApi.fetchText(UriResolver.resolve(base, path), timeoutMs, quiet, onStart, onProgress, spread)
            } else {
                // selectBase is used when spreading is off, findFallbackBase when it is on.
                val base2 = if (!spread) {
                    DomainRouter.selectBase(host, cause)
                } else {
                    DomainRouter.findFallbackBase(host, cause)
                } ?: throw e
                RemoteApi.fetchText(UriResolver.resolve(base2, path), timeoutMs, quiet, onStart, onProgress, spread)
            }
        }
    }
}
