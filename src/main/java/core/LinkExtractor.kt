package core

/** Finds the first HLS/DASH address written in a page. */
object LinkExtractor {
    @JvmField
    val streamPattern = Regex("https?://[^\\s\"'<>\\\\]+?\\.(?:m3u8|mpd)(?:\\?[^\\s\"'<>\\\\]*)?")

    /** The first stream address of [page] (escaped slashes undone), or [fallback] when none. */
    @JvmStatic
    fun extract(fallback: String, page: String): String =
        streamPattern.find(page.replace("\\/", "/"))?.value ?: fallback
}
