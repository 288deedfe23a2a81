package app.stream;

import kotlin.jvm.functions.Function0;

/**
 * Lazily built values, selected by kind. Kind 12 is the network engine for embed hosts.
 */
public final class ValueFactory implements Function0 {
    public final int kind;

    public ValueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return CronetRouter.INSTANCE.getOrCreateEngine();
    }
}
