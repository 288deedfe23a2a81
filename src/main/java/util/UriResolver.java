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
}
