package util;

/**
 * Keys for per-episode bookkeeping.
 */
public final class UriResolver {
    private UriResolver() {
    }

    /** The key of one episode of a series: the series URL and the episode id. */
    public static String buildKey(String url, String id) {
        return url + "#" + id;
    }

    /** The reference resolved against the base URL (RFC 3986), as the loaders build full addresses. */
    public static String resolve(String baseUri, String referenceUri) {
        return androidx.media3.common.util.UriUtil.resolve(baseUri, referenceUri);
    }
}
