/*
 * Wraps a single channel id string. Two instances are equal, and hash alike, exactly when their
 * ids are equal, and toString prints them as Canal(id=...).
 */
package app.stream;

public final class ChannelId extends app.catalog.util.CatalogUtils {

    public final String id;

    public ChannelId(String id) {
        this.id = id;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChannelId)) {
            return false;
        }
        return this.id.equals(((ChannelId) other).id);
    }

    @Override
    public final int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public final String toString() {
        return "Canal(id=" + this.id + ")";
    }
}
