/*
 * Wraps a title id. Equality and hash use only that id, and toString renders as Titulo(id=...).
 */
package app.stream;

public final class Title extends app.catalog.util.CatalogUtils {
    public final String titleId;

    public Title(String titleId) {
        this.titleId = titleId;
    }

    /**
     * titleId must be non-null, since equals and hashCode dereference it.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            return (other instanceof Title) && this.titleId.equals(((Title) other).titleId);
        }
        return true;
    }

    public final int hashCode() {
        return this.titleId.hashCode();
    }

    public final String toString() {
        return "Titulo(id=" + this.titleId + ")";
    }
}
