package app.stream;

import androidx.annotation.NonNull;

/**
 * Plain holder. The constructor takes rank first, unlike the field order.
 */
public final class NamedValue2 {
    @NonNull public final String label;
    @NonNull public final String value;
    public final int rank;

    public NamedValue2(int rank, @NonNull String label, @NonNull String value) {
        this.label = label;
        this.value = value;
        this.rank = rank;
    }

}
