package app.stream;

import java.util.Map;

/**
 * One address of a VideoSource: its url, the server number, whether it is the backup of that
 * server, the headers to send and the expiry (epoch seconds, 0 when the server gave none).
 */
public final class StreamEndpoint2 {
    public final String url;
    public final int server;
    public final boolean backup;
    public final Map headers;
    public final long expiry;

    public StreamEndpoint2(String url, int server, boolean backup, Map headers, long expiry) {
        this.url = url;
        this.server = server;
        this.backup = backup;
        this.headers = headers;
        this.expiry = expiry;
    }

    /** Short name for logs: "servidor 3", or "servidor 3 respaldo" for the backup. */
    public final String label() {
        return "servidor " + this.server + (this.backup ? " respaldo" : "");
    }
}
