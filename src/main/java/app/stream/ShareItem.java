/*
 * Value type that holds only an id. Equality and hash depend on that id alone, and toString prints
 * it as Compartir(id=...).
 */
package app.stream;

import app.catalog.util.CatalogUtils;

public final class ShareItem extends CatalogUtils {
    public final String id;

    public ShareItem(String id) {
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ShareItem) {
                ShareItem shareItem = (ShareItem) obj;
                // Two items are equal exactly when their ids are equal. The id must be non-null
                // for this and for hashCode.
                if (id.equals(shareItem.id)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }

    @Override
    public final String toString() {
        return DelayFormatter.format("Compartir(id=", id, ")");
    }
}
