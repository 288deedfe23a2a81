package app.stream;

public final class NestedValueProvider implements m7.a_2 {
    public final n7.j_2 source;

    public NestedValueProvider(n7.j_2 source) {
        this.source = source;
    }

    /**
     * Reads source.n on every call rather than at construction, so later changes show through.
     */
    @Override
    public final Object b() {
        return this.source.n;
    }
}
