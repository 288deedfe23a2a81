package app.stream;

import org.jetbrains.annotations.NotNull;

/**
 * Plain holder. The constructor takes rank first, unlike the field order.
 */
public final class NamedValue2 {
    @NotNull public final String label;
    @NotNull public final String value;
    public final int rank;
    /** As a sport, the filter panel reads label as its id and rank as its icon. */
    public final String id;
    public final int icon;

    public NamedValue2(int rank, @NotNull String label, @NotNull String value) {
        this.label = label;
        this.value = value;
        this.rank = rank;
        this.id = label;
        this.icon = rank;
    }

}
