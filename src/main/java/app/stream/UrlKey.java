/*
 * Value key for a link that compares and hashes by its url alone.
 */
package app.stream;

import app.catalog.util.CatalogUtils;

/** Enlace identificado por su url. */
public final class UrlKey extends CatalogUtils {
    public final String url;

    public UrlKey(String id) {
        url = id;
    }

    @Override
    public final boolean equals(Object obj) {
        // Two instances with the same url are equal and share a hash code, so they collapse to one
        // entry in sets and maps; a null url throws in equals and hashCode.
        if (this != obj) {
            if (obj instanceof UrlKey) {
                UrlKey key = (UrlKey) obj;
                if (url.equals(key.url)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return url.hashCode();
    }

    @Override
    public final String toString() {
        return "Enlace(url=" + url + ")";
    }
}
