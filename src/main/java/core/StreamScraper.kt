package core

import app.stream.DispatchFunction
import app.stream.StreamUrlExtractor
import java.net.URI

/** Looks for a playable stream in a downloaded page. */
object StreamScraper {
    /** A stream found in a page and the host it was found on, shown as its label. */
    data class Found(@JvmField val url: String, @JvmField val label: String)

    /**
     * The first stream address of [page]; with none, [fallback] when it is itself a stream
     * address. Each step is reported to [log]; null when nothing playable was found.
     */
    @JvmStatic
    fun scrape(fallback: String, page: String, log: (String) -> Unit): Found? {
        // A page may carry the link coded in a script's number array (StreamUrlExtractor, which
        // fetches a second layer with the page as Referer), whoever asks; its steps go to [log].
        val coded = StreamUrlExtractor.extractUrl(page, DispatchFunction(fallback, 0), log)
        val url = coded ?: LinkExtractor.streamPattern.find(page.replace("\\/", "/"))?.value
            ?: fallback.takeIf { LinkExtractor.streamPattern.matches(it) }
        if (url == null) {
            log("sin enlace en la página (" + page.length + " bytes)")
            return null
        }
        val host = runCatching { URI(url).host }.getOrNull() ?: ""
        log("enlace en " + host)
        return Found(url, host)
    }
}
