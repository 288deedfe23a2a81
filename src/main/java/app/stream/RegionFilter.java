/*
 * Immutable value of a region's name, ISO code, flag and owned flag, with equality, hash and text
 * form all built from those four fields.
 */
package app.stream;

public final class RegionFilter {
    public final String name;

    public final String iso;

    public final String flag;

    public final boolean owned;

    public RegionFilter(String name, String iso, String flag, boolean owned) {

        this.name = name;

        this.iso = iso;

        this.flag = flag;

        this.owned = owned;
    }

    @Override
    public final boolean equals(Object o10) {
        if (this != o10) {
            if (o10 instanceof RegionFilter) {
                RegionFilter other = (RegionFilter) o10;
                // Equal only when all four fields match; name, iso and flag are compared with
                // equals, so a null in this instance's fields throws NullPointerException.
                if (this.name.equals(other.name) && this.iso.equals(other.iso) && this.flag.equals(other.flag) && this.owned == other.owned) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int nameHash = this.name.hashCode();
        // Combines the fields in declaration order with multiplier 31, so instances equal by
        // equals hash alike; the final Boolean term adds 1231 for owned true and 1237 for false.
        int acc = nameHash * 31;
        String field = this.iso;
        int sum = acc + field.hashCode();
        acc = sum * 31;
        field = this.flag;
        sum = acc + field.hashCode();
        acc = sum * 31;
        Boolean ownedBox = Boolean.valueOf(this.owned);
        return acc + ownedBox.hashCode();
    }

    @Override
    public final String toString() {
        // The text uses the labels RegionFiltro, nombre, bandera and suyo instead of the class and
        // field names.
        StringBuilder stringBuilder = new StringBuilder("RegionFiltro(nombre=");
        String text = this.name;
        stringBuilder.append(text);
        stringBuilder.append(", iso=");
        text = this.iso;
        stringBuilder.append(text);
        stringBuilder.append(", bandera=");
        text = this.flag;
        stringBuilder.append(text);
        stringBuilder.append(", suyo=");
        boolean ownedValue = this.owned;
        stringBuilder.append(ownedValue);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
