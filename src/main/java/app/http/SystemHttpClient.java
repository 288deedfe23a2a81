package app.http;

import android.content.Context;
import android.net.http.HttpEngine;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.stream.NetworkClient;

/**
 * The "sistema" NetworkClient: the platform's own HttpEngine (Android 14 with extension 7 or
 * later), built once for the application context.
 */
public final class SystemHttpClient implements NetworkClient {
    public final HttpEngine engine;

    public SystemHttpClient(Context context) {
        this.engine = HttpEngine.builder(context.getApplicationContext()).build();
    }

    @Override
    public final String userAgent() {
        return "HttpEngine/" + HttpEngine.getVersionString();
    }

    @Override
    public final HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) this.engine.openConnection(url);
    }

    @Override
    public final HttpDataSource request(String apiUrl, Map apiHeaderKeys, TransferListener listener) {
        return dataSource(userAgent(), apiHeaderKeys, listener);
    }

    /** A plain HTTP data source with the engine's User-Agent and the given headers (both engines use it). */
    public static HttpDataSource dataSource(String userAgent, Map headers, TransferListener listener) {
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setDefaultRequestProperties((Map<String, String>) headers)
                .createDataSource();
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }

    @Override
    public final String label() {
        return "sistema";
    }
}
