package app.stream;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class NestedValueProvider implements Function0 {
    public final Ref.BooleanRef source;

    public NestedValueProvider(Ref.BooleanRef source) {
        this.source = source;
    }

    /**
     * Reads source.element on every call rather than at construction, so later changes show through.
     */
    @Override
    public final Object invoke() {
        return this.source.element;
    }
}
