package app.stream;

/**
 * A playlist to check before playing: its url, the referer to send and the stream kind ("dash" for
 * an MPD, anything else is walked as HLS).
 */
public final class PlaylistRequest {
    public final String url;
    public final String referer;
    public final String kind;

    public PlaylistRequest(String url, String referer, String kind) {
        this.url = url;
        this.referer = referer;
        this.kind = kind;
    }
}
