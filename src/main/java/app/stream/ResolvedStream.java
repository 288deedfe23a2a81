package app.stream;

/**
 * Site settings for resolving a protected stream: the page that issues the auth token (initUrl),
 * the event endpoint with an "{id}" placeholder (eventUrl), the Origin and Referer the site expects,
 * its CDN host and the pattern that extracts the event id.
 */
public final class ResolvedStream {
    public final String initUrl;
    public final String eventUrl;
    public final String origin;
    public final String referer;
    public final String cdn;
    public final String idPattern;

    public ResolvedStream(String initUrl, String eventUrl, String origin, String referer, String cdn, String idPattern) {
        this.initUrl = initUrl;
        this.eventUrl = eventUrl;
        this.origin = origin;
        this.referer = referer;
        this.cdn = cdn;
        this.idPattern = idPattern;
    }
}
