/*
 * Immutable league filter value holding a key, display name, group and sort order; its equality,
 * hash and text form all draw on those four fields.
 */
package app.stream;

public final class LeagueFilter {
    public final String key;
    public final String name;
    public final String group;
    public final int order;

    public LeagueFilter(String key, String name, String group, int order) {
        this.key = key;
        this.name = name;
        this.group = group;
        this.order = order;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // instanceof is false for null, so equals(null) returns false here.
        if (!(other instanceof LeagueFilter)) return false;
        LeagueFilter that = (LeagueFilter) other;
        // This dereferences this object's key, name and group, so those fields are expected to be
        // non-null.
        return this.key.equals(that.key)
                && this.name.equals(that.name)
                && this.group.equals(that.group)
                && this.order == that.order;
    }

    @Override
    public final int hashCode() {
        // Folds key, name and group through DelayFormatter.hashStep with multiplier 31, then adds
        // order's hash. Objects that are equal under equals therefore get equal hashes.
        return Integer.hashCode(this.order)
                + DelayFormatter.hashStep(this.group, DelayFormatter.hashStep(this.name, this.key.hashCode() * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return DelayFormatter.startBuilder("LigaFiltro(clave=", this.key, ", nombre=", this.name, ", grupo=")
                .append(this.group)
                .append(", orden=")
                .append(this.order)
                .append(")")
                .toString();
    }
}
