package app.compare;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.jvm.functions.Function1;

/**
 * Sort-key selector over (item, Triple key) pairs, for compareBy. 6 picks the key's first field,
 * 7 its second and any other kind its third.
 */
public final class FieldComparator implements Function1 {
    public final int kind;

    public FieldComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        Triple key = (Triple) ((Pair) value).getSecond();
        switch (this.kind) {
            case 6:
                return (Comparable) key.getFirst();
            case 7:
                return (Comparable) key.getSecond();
            default:
                return (Comparable) key.getThird();
        }
    }
}
