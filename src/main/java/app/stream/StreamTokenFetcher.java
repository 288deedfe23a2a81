package app.stream;

import android.os.SystemClock;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps a fresh access token for one stream. The token is asked for at tokenUrl (with the stream's
 * headers) and appended to the stream url; issuedAt and expiresAt are the token's times in seconds.
 * Fetchers are kept in [cache] under the stream url without query or fragment.
 */
public final class StreamTokenFetcher {
    public static final LruCache cache = new LruCache(32);

    public final String url;
    public final String tokenUrl;
    public final Map headers;
    public String token = "";
    public int issuedAt;
    public int expiresAt;
    /** uptimeMillis of the last successful refresh. */
    public long lastRefreshAt;
    /** No refresh is attempted before this uptimeMillis. */
    public long retryAfter;

    public StreamTokenFetcher(String url, String tokenUrl, Map headers) {
        this.url = url;
        this.tokenUrl = tokenUrl;
        this.headers = headers;
    }

    /** The stream url with the current token as a query parameter, or the bare url without one. */
    public final String buildUrl() {
        if (this.token.length() == 0) {
            return this.url;
        }
        return this.url + (this.url.indexOf('?') >= 0 ? "&" : "?") + "token=" + this.token;
    }

    /** Outcome of one token request: the HTTP status, or 0 when the request failed. */
    public static final class Result {
        public final int code;

        public Result(int code) {
            this.code = code;
        }
    }

    /** Asks for a new token; on success stores it and its times. Runs on the calling thread. */
    public final synchronized Result refresh() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(this.tokenUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            for (Object entry : this.headers.entrySet()) {
                Map.Entry header = (Map.Entry) entry;
                conn.setRequestProperty((String) header.getKey(), (String) header.getValue());
            }
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream in = conn.getInputStream();
                String body = new String(kotlin.io.ByteStreamsKt.readBytes(in), "UTF-8");
                in.close();
                JSONObject json = new JSONObject(body);
                this.token = json.optString("token");
                this.issuedAt = json.optInt("iat");
                this.expiresAt = json.optInt("exp");
                this.lastRefreshAt = SystemClock.uptimeMillis();
            }
            return new Result(code);
        } catch (Exception e) {
            return new Result(0);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Refreshes the token now, for the background job that renews it. */
    public final Object fetchToken() {
        return refresh();
    }
}
