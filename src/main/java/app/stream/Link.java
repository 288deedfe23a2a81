package app.stream;

public final class Link {
    public final String backdropUrl;
    public final String logoUrl;
    public final Object metadata;
    public final String name;
    public final String subtitle;
    public final String url;

    /**
     * Bits of defaults choose which arguments are replaced. 4 blanks logoUrl, 8 blanks
     * backdropUrl, 16 blanks subtitle, and 32 sets metadata to null. For example, 12 blanks both
     * images. Other bits are ignored.
     */
    public Link(String url, String name, String logoUrl, String backdropUrl, String subtitle, Object metadata, int defaults) {
        logoUrl = ((defaults & 4) != 0) ? "" : logoUrl;
        backdropUrl = ((defaults & 8) != 0) ? "" : backdropUrl;
        subtitle = ((defaults & 16) != 0) ? "" : subtitle;
        metadata = ((defaults & 32) != 0) ? null : metadata;
        this.url = url;
        this.name = name;
        this.logoUrl = logoUrl;
        this.backdropUrl = backdropUrl;
        this.subtitle = subtitle;
        this.metadata = metadata;
    }
}
