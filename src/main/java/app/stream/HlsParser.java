package app.stream;

public final class HlsParser implements x1.o_2 {

    public final n6.e parser;

    public final m7.a_2 upstream;

    /**
     * Captures the whole-second target duration after the tag.
     */
    public static final v7.i_2 targetDurationPattern = new v7.i_2("#EXT-X-TARGETDURATION:\\s*(\\d+)");

    /**
     * The lookbehind rejects a match preceded by a capital letter or '-', so "PART-HOLD-BACK=" is
     * not read as HOLD-BACK.
     */
    public static final v7.i_2 holdBackPattern = new v7.i_2("(?<![A-Z-])HOLD-BACK=([\\d.]+)");

    public HlsParser(m7.a_2 upstream) {
        this.upstream = upstream;
        this.parser = new n6.e();
    }

    @Override
    public final g2.p_2 i() {
        // Assumes the inner parser's result is an x1.n_2; any other type throws
        // ClassCastException.
        g2.p_2 loadableSnapshot = this.parser.i();
        return new c2.l_2(this, 11, (x1.n_2) loadableSnapshot);
    }

    @Override
    public final g2.p_2 d(x1.l_2 source, x1.i_2 options) {
        x1.n_2 loadableInput = new x1.n_2(source, options);
        return new c2.l_2(this, 11, loadableInput);
    }
}
