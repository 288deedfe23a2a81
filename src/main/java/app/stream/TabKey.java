/*
 * CatalogUtils key identified by a single string, cual; equals and hashCode use only that string.
 * Two TabKeys with equal strings are interchangeable as map keys and in ButtonItem's comparison of
 * actions.
 */
package app.stream;

import app.catalog.util.CatalogUtils;

public final class TabKey extends CatalogUtils {
    public final String cual;

    public TabKey(String cual) {
        this.cual = cual;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            // cual is compared directly, so a null cual makes equals throw a NullPointerException.
            return (obj instanceof TabKey) && this.cual.equals(((TabKey) obj).cual);
        }
        return true;
    }

    public final int hashCode() {
        return this.cual.hashCode();
    }

    public final String toString() {
        return DelayFormatter.concat("Pestana(cual=", this.cual, ")");
    }
}
