/*
 * Callback that logs each message through the owning StreamRacer, prefixed with the source's name
 * and a space. Modes other than 1 only log; mode 1 also records recipe failures in errorCache
 * under StreamRacer.sourceKey(source).
 */
package app.stream;

public final class PrefixedMessageSink implements kotlin.jvm.functions.Function1 {
    public final StreamRacer owner;
    public final int mode;
    public final ItemModel source;

    public PrefixedMessageSink(StreamRacer streamRacer, ItemModel channelOption, int i) {
        this.mode = i;
        this.owner = streamRacer;
        this.source = channelOption;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        String str = (String) obj;
        switch (this.mode) {
            case 0:
                str.getClass();
                this.owner.log(this.source.name + " " + str);
                return kotlin.Unit.INSTANCE;
            case 1:
                str.getClass();
                ItemModel channelOption = this.source;
                this.owner.log(channelOption.name + " " + str);
                // The message is stored without the longer prefix "RECETA falló en el ", so
                // "RECETA falló en el paso 2" stores "paso 2". If only the short prefix matches,
                // the whole message is stored.
                if (kotlin.text.StringsKt.startsWith(str, "RECETA falló", false)) {
                    this.owner.errorCache.put(StreamRacer.sourceKey(channelOption), kotlin.text.StringsKt.removePrefix(str, "RECETA falló en el "));
                }
                return kotlin.Unit.INSTANCE;
            default:
                str.getClass();
                this.owner.log(this.source.name + " " + str);
                return kotlin.Unit.INSTANCE;
        }
    }
}
