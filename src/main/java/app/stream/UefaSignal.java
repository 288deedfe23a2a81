package app.stream;

/** DASH stream of an event with its Widevine licence: licence URL, JWT and content id. */
public final class UefaSignal {
    public final String dashUrl;
    public final String licenseUrl;
    public final String jwtToken;
    public final String contentId;

    public UefaSignal(String dashUrl, String licenseUrl, String jwtToken, String contentId) {
        this.dashUrl = dashUrl;
        this.licenseUrl = licenseUrl;
        this.jwtToken = jwtToken;
        this.contentId = contentId;
    }
}
