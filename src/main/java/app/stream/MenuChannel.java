package app.stream;

/**
 * One channel of a menu recipe: its name and url, the audience label the server sets (null when
 * none), its logo, whether it must go through the proxy (p) or an external player (x), the brand and
 * CDN it is served from, and whether the signal is our own (counts only with an audience).
 */
public final class MenuChannel {
    public final String name;
    public final String url;
    public final String audience;
    public final String logo;
    public final boolean proxied;
    public final boolean external;
    public final boolean priority;
    public final boolean noRace;
    public final String brand;
    public final String cdn;
    public final boolean owned;

    public MenuChannel(String name, String url, String audience, String logo, boolean proxied, boolean external, String brand, String cdn, boolean owned) {
        this.name = name;
        this.url = url;
        this.audience = audience;
        this.logo = logo;
        this.proxied = proxied;
        this.external = external;
        this.priority = proxied;
        this.noRace = external;
        this.brand = brand;
        this.cdn = cdn;
        this.owned = owned;
    }
}
