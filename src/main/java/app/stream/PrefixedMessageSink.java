package app.stream;

/**
 * Logs each message with the source's name in front. Mode 1 also keeps the recipe failure text for
 * each source.
 */
public final class PrefixedMessageSink implements m7.l_2 {
    public final StreamRacer owner;
    public final int mode;
    public final ChannelOption source;

    public PrefixedMessageSink(StreamRacer streamRacer, ChannelOption channelOption, int i) {
        this.mode = i;
        this.owner = streamRacer;
        this.source = channelOption;
    }

    @Override // m7.l_2
    public final Object a(Object obj) {
        String str = (String) obj;
        switch (this.mode) {
            case 0:
                // A null message throws here.
                str.getClass();
                this.owner.log(this.source.name + " " + str);
                return a7.i_2.c;
            case 1:
                str.getClass();
                ChannelOption channelOption = this.source;
                this.owner.log(channelOption.name + " " + str);
                // Only messages matching "RECETA falló" are cached. They are keyed by
                // StreamRacer.sourceKey, and the stored text is taken against the "RECETA falló en
                // el " marker.
                if (v7.s_2.l0(str, "RECETA falló", false)) {
                    this.owner.errorCache.put(StreamRacer.sourceKey(channelOption), v7.k_2.B0(str, "RECETA falló en el "));
                }
                return a7.i_2.c;
            default:
                str.getClass();
                this.owner.log(this.source.name + " " + str);
                return a7.i_2.c;
        }
    }
}
