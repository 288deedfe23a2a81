package app.sorting;

import java.util.Comparator;

/**
 * Comparator built around another one. Kind 3 keeps the order of the wrapped comparator, so the
 * list is sorted exactly as it decides.
 */
public final class WrappedComparator implements Comparator {
    public final int kind;
    public final Comparator comparator;

    public WrappedComparator(int kind, Comparator comparator) {
        this.kind = kind;
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 3:
            default:
                return this.comparator.compare(a, b);
        }
    }
}
