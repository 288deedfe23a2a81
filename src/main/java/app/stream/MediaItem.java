package app.stream;

import kotlin.jvm.internal.Intrinsics;

/**
 * A stream link found for a source: the URL to play, name (the page it must be requested from,
 * sent as Referer) and logoUrl (the kind of stream), the three values the playlist check takes.
 */
public final class MediaItem {
    public final String url;
    public final String name;
    public final String logoUrl;

    public MediaItem(String url, String name, String logoUrl) {
        url.getClass();
        this.url = url;
        this.name = name;
        this.logoUrl = logoUrl;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaItem)) {
            return false;
        }
        MediaItem o = (MediaItem) other;
        return Intrinsics.areEqual(this.url, o.url) && Intrinsics.areEqual(this.name, o.name)
                && Intrinsics.areEqual(this.logoUrl, o.logoUrl);
    }

    @Override
    public final int hashCode() {
        int h = DelayFormatter.hashStep(this.name, this.url.hashCode() * 31, 31);
        return h + (this.logoUrl == null ? 0 : this.logoUrl.hashCode());
    }

    @Override
    public final String toString() {
        return "Enlace(url=" + this.url + ", referer=" + this.name + ", tipo=" + this.logoUrl + ")";
    }
}
