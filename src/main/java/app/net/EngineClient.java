/*
 * Wraps a Cronet engine as a NetworkClient: openConnection goes through the engine itself, while
 * media requests get a DefaultHttpDataSource built by SystemHttpClient.dataSource, so only their
 * User-Agent comes from Cronet. The label is returned unchanged.
 */
package app.net;

import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;

import org.chromium.net.CronetEngine;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.stream.NetworkClient;

/**
 * A NetworkClient over a Cronet engine. The label ("gms" or "embebido") names the provider in
 * the network logs.
 */
public final class EngineClient implements NetworkClient {
    public final CronetEngine engine;
    public final int kind;
    public final String label;

    public EngineClient(CronetEngine engine, int kind, String label) {
        this.engine = engine;
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final String userAgent() {
        return "Cronet/" + this.engine.getVersionString();
    }

    @Override
    public final HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) this.engine.openConnection(url);
    }

    @Override
    public final HttpDataSource request(String apiUrl, Map apiHeaderKeys, TransferListener listener) {
        // This data source sends its bytes through DefaultHttpDataSource, not through the Cronet
        // engine; the listener is attached only when non-null.
        return app.http.SystemHttpClient.dataSource(userAgent(), apiHeaderKeys, listener);
    }

    @Override
    public final String label() {
        return this.label;
    }
}
