/*
 * Fetches a manifest URL with the user agent, a referer and any WebView cookies, then acts on the
 * status and the start of the body. A body beginning with #EXTM3U runs PlayerUiTask on the main
 * thread with the URL and referer. A 404 matching a page rule runs a main-thread task with the
 * trigger URL. On embed hosts, a 404 or 5xx is checked again after a pause. ManifestCheck exposes
 * the same check as a suspend block taking a scope.
 */
package app.stream

import android.webkit.CookieManager
import androidx.lifecycle.lifecycleScope
import com.dorvaro.mirror.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import java.util.regex.Pattern

suspend fun checkManifest(manifestUrl: String, player: PlayerActivity, referer: String, triggerUrl: String, attempt: Int) {
    try {
        val conn = CronetRouter.INSTANCE.openConnection2(manifestUrl)
        conn.setRequestProperty("User-Agent", EngineSettings.getUserAgent())
        conn.setRequestProperty("Referer", CronetRouter.hostReferer(manifestUrl, referer) ?: referer)
        CookieManager.getInstance().getCookie(manifestUrl)?.let { conn.setRequestProperty("Cookie", it) }
        conn.setInstanceFollowRedirects(true)
        conn.setConnectTimeout(6000); conn.setReadTimeout(6000)
        val responseCode = conn.getResponseCode()

        // Error responses still give a body to log; a null error stream leaves the body empty.
        val stream = if (responseCode in 200..299) conn.getInputStream() else conn.getErrorStream()
        // Only the first 300 characters are kept, enough for the #EXTM3U test and the 60-character
        // log excerpt.
        val body = stream?.bufferedReader()?.use { it.readText().take(300) } ?: ""
        conn.disconnect()

        val cleanBody = body.trim()

        if (!player.finished && cleanBody.startsWith("#EXTM3U")) {
            player.logEvent("OK-manifiesto " + manifestUrl.take(160))
            withContext(Dispatchers.Main, PlayerUiTask(2, null, player, referer, manifestUrl))
            return
        }

        player.logEvent("no-m3u8($responseCode)" + CronetRouter.describeNetwork(manifestUrl) + " ref=" + referer.take(50) + " " + manifestUrl.take(90) + " | " + body.replace("\n", " ").take(60))

        if (responseCode == 404 && StreamSniffConfig.matchesPageRule(manifestUrl, triggerUrl)) {
            withContext(Dispatchers.Main, androidx.lifecycle.o_2(player, triggerUrl, null, 5))
            return
        }

        if (!CronetRouter.isEmbedHost(manifestUrl)) return
        // "HTTP 503" matches and "HTTP 403" does not. Each recheck passes attempt + 1, so a check
        // started at 0 can be followed by at most 12 more.
        if (Pattern.compile("HTTP (404|5\\d\\d)").matcher("HTTP $responseCode").find() && attempt < 12) {
            val lista = AppSettings.getLong("motor.hipo_lista_ms", 2500L, 500L, 10000L)
            delay(lista)
            // Tras la pausa, vuelve a comprobar solo si el reproductor sigue con la misma fuente
            if (!player.finished && player.secondaryWebView != null && !(if (triggerUrl.length == 0) false else triggerUrl != player.lastUrl)) {
                // Running in the player's lifecycle scope means a pending recheck is cancelled
                // once the activity is destroyed.
                player.lifecycleScope.launch(Dispatchers.IO) {
                    checkManifest(manifestUrl, player, referer, triggerUrl, attempt + 1)
                }
            }
        }
    } catch (exception: Exception) {
        // Any exception, a timeout included, ends the check with this log line and no retry.
        player.logEvent("verify-err[" + (exception.message ?: "?").take(120) + "]" + CronetRouter.describeNetwork(manifestUrl) + " " + manifestUrl.take(60))
    }
}

/** The manifest check as the suspend block that Java launches (new ManifestCheck(url, player, referer, page, attempt, null)). */
class ManifestCheck(
    private val manifestUrl: String,
    private val player: PlayerActivity,
    private val referer: String,
    private val triggerUrl: String,
    private val attempt: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = checkManifest(manifestUrl, player, referer, triggerUrl, attempt)
}
