package app.catalog.util;

/**
 * The last notice the server sent with a failure (for example "en mantenimiento") and when it
 * arrived on the elapsedRealtime clock; screens show it instead of their own offline text while it
 * is under 30 minutes old. Also two small checks used next to it.
 */
public final class CoroutineUtil {
    public static volatile String lastError = "";
    public static volatile long lastErrorAt;

    private CoroutineUtil() {
    }

    /** Records a server notice; a blank one is ignored. */
    public static void record(String message, long atElapsedMs) {
        if (message != null && !message.trim().isEmpty()) {
            lastError = message;
            lastErrorAt = atElapsedMs;
        }
    }

    /** Whether this WebView supports the named androidx.webkit feature. */
    public static boolean isFeatureEnabled(String feature) {
        return androidx.webkit.WebViewFeature.isFeatureSupported(feature);
    }

    /** The same check, under the name the start-up config uses. */
    public static boolean isSupported(String feature) {
        return isFeatureEnabled(feature);
    }

    /** A server-given name, trimmed; null when it is missing or blank. */
    public static String clean(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /** The same check, under the name the arcade preloader uses. */
    public static boolean isFeatureSupported(String feature) {
        return isFeatureEnabled(feature);
    }

    /** Rethrows the failure a coroutine step was resumed with. */
    public static void throwOnFailure(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }
}
