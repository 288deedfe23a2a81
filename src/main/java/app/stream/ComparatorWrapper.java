package app.stream;

import com.dorvaro.mirror.CanalActivity;

import java.util.Comparator;

import kotlin.Pair;

/**
 * Comparators built around another value, selected by kind: 1 puts the activity's current country
 * first in a list of (country, count) pairs and keeps the rest in order, 2 hands the map entries
 * (group, leagues) to the wrapped comparator, and 3 orders (name, count) pairs by name with a Collator.
 */
public final class ComparatorWrapper implements Comparator {
    public final int kind;
    public final Object inner;

    public ComparatorWrapper(int kind, Object inner) {
        this.kind = kind;
        this.inner = inner;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 1: {
                String current = ((CanalActivity) this.inner).country;
                boolean aFirst = current != null && current.equals(((Pair) a).getFirst());
                boolean bFirst = current != null && current.equals(((Pair) b).getFirst());
                // true sorts before false; equal flags keep the incoming order (sortedWith is stable).
                return Boolean.compare(bFirst, aFirst);
            }
            case 3:
                return ((java.text.Collator) this.inner).compare(((Pair) a).getFirst(), ((Pair) b).getFirst());
            default:
                return ((Comparator) this.inner).compare(a, b);
        }
    }
}
