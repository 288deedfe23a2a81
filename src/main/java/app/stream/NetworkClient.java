package app.stream;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Thin HTTP abstraction.
 */
public interface NetworkClient {
    /** The User-Agent header value. */
    String userAgent();

    /** Opens a connection to the given URL. */
    HttpURLConnection openConnection(URL url) throws IOException;

    /** Creates the request for the given URL and headers. */
    n1.q_2 request(String apiUrl, Map apiHeaderKeys,
                                     n1.b0_2 listener);
}
