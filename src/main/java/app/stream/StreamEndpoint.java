package app.stream;

import java.net.URL;

/** Host and port of a stream URL. */
public final class StreamEndpoint {
    public final String url;
    public final boolean secure;
    /** The same flag as secure, under the name DomainRouter reads ("propio": our own host). */
    public final boolean propio;
    public final String host;
    public final int port;

    public StreamEndpoint(String url, boolean secure) {
        try {
            this.url = url;
            this.secure = secure;
            this.propio = secure;
            // new URL throws a checked MalformedURLException. The catch passes it on unchanged
            // without the constructor declaring it.
            URL parsed = new URL(url);
            this.host = parsed.getHost();
            // Without an explicit port the protocol's default one is used
            port = parsed.getPort() == -1 ? parsed.getDefaultPort() : parsed.getPort();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
