package app.stream;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;

/**
 * Thin HTTP abstraction.
 */
public interface NetworkClient {
    /** The User-Agent header value. */
    String userAgent();

    /** Opens a connection to the given URL. */
    HttpURLConnection openConnection(URL url) throws IOException;

    /** Creates the request for the given URL and headers. */
    HttpDataSource request(String apiUrl, Map apiHeaderKeys,
                                     TransferListener listener);

    /** The engine's name for the network logs. */
    String label();
}
