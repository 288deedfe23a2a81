package d7;

import java.util.Comparator;

import kotlin.Pair;

/**
 * Comparators built on another one, selected by kind. Kind 2 orders (name, count) pairs by count,
 * highest first, and ties with the wrapped comparator.
 */
public final class a_2 implements Comparator {
    public final int kind;
    public final Comparator then;

    public a_2(int kind, Comparator then) {
        this.kind = kind;
        this.then = then;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 2:
            default: {
                int countA = ((Number) ((Pair) a).getSecond()).intValue();
                int countB = ((Number) ((Pair) b).getSecond()).intValue();
                int byCount = Integer.compare(countB, countA);
                return byCount != 0 ? byCount : this.then.compare(a, b);
            }
        }
    }
}
