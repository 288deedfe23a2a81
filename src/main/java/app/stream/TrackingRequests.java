/*
 * send copies the list and gives RemoteApi's executor one task that requests the URLs in order; a
 * failing URL doesn't stop the rest.
 */
package app.stream;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Sends ad tracking pings (plain GETs) in the background, ignoring their answers. */
public final class TrackingRequests {

    private TrackingRequests() {
    }

    public static void send(List urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // Copied here so later changes to the caller's list can't reach the background loop.
        final List copy = new ArrayList(urls);
        RemoteApi.executor.execute(() -> {
            for (Object url : copy) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL((String) url).openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    // Asking for the status code sends the request; the body is never read.
                    conn.getResponseCode();
                } catch (Exception ignored) {
                    // A failed ping is not retried.
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
