/*
 * Value object around one address string. equals and hashCode use only that string, so two
 * instances with equal addresses are interchangeable as map or set keys, and a null address makes
 * both throw NullPointerException.
 */
package app.stream;

import app.catalog.util.CatalogUtils;

public final class PageAddress extends CatalogUtils {
    public final String address;

    public PageAddress(String str) {
        this.address = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PageAddress)) {
            return false;
        }
        return this.address.equals(((PageAddress) obj).address);
    }

    @Override
    public final int hashCode() {
        return this.address.hashCode();
    }

    @Override
    public final String toString() {
        return DelayFormatter.concat("Pagina(direccion=", this.address, ")");
    }
}
