/*
 * Integer-equality predicate for Kotlin lambdas. invoke tests whether its argument equals the
 * expected value fixed at construction. The constructor takes the expected value first and kind
 * second.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

public final class IntEqualsPredicate implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final int expected;

    public IntEqualsPredicate(int expected, int kind) {
        this.kind = kind;
        this.expected = expected;
    }

    /**
     * Every kind returns the same Boolean. The argument must be a non-null Integer: null unboxing
     * throws NullPointerException and other types throw ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ((Integer) obj).intValue() == this.expected;
            case 1: {
                int initialState = PlayerActivity.INITIAL_STATE;
                return ((Integer) obj).intValue() == this.expected;
            }
            case 2: {
                int initialState = PlayerActivity.INITIAL_STATE;
                return ((Integer) obj).intValue() == this.expected;
            }
            default: {
                int initialState = PlayerActivity.INITIAL_STATE;
                return ((Integer) obj).intValue() == this.expected;
            }
        }
    }
}
