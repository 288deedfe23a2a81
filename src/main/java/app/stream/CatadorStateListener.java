/*
 * Reacts to load-state changes of the activity's StreamRacer by recording the outcome of the
 * current source once. The first success registers a "SE VIO" event and sets the shared cancelable
 * flag. A failure registers a "carrera" event only while that flag is still false, so once a
 * success has been recorded, later states are ignored.
 */
package app.stream;

import com.dorvaro.mirror.CatadorActivity;

import java.util.List;

public final class CatadorStateListener implements kotlin.jvm.functions.Function2 {
    public final CatadorActivity activity;
    public final String channel;
    /**
     * Shared with the creator. Once it is true, later successes and failures register nothing.
     */
    public final kotlin.jvm.internal.Ref.BooleanRef cancelable;
    public final String source;
    public final String origin;

    public CatadorStateListener(CatadorActivity activity, kotlin.jvm.internal.Ref.BooleanRef cancelable, String channel, String origin, String source) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.channel = channel;
        this.origin = origin;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadState loadState = (LoadState) obj;
        String reason = (String) obj2;
        loadState.getClass();
        reason.getClass();
        CatadorActivity catadorActivity = this.activity;
        StreamRacer listaDebug = catadorActivity.reproductor;
        // Nothing is recorded when the activity has no racer.
        if (listaDebug != null) {
            // Dispatches on the enum ordinal. Ordinals other than 1 and 2 are ignored.
            int ordinal = loadState.ordinal();
            kotlin.jvm.internal.Ref.BooleanRef cancelable = this.cancelable;
            String itemSeleccionado = this.channel;
            String origen = this.origin;
            String lista = this.source;
            switch (ordinal) {
                case 1:
                    if (!cancelable.element) {
                        cancelable.element = true;
                        List sources = listaDebug.sources;
                        // getOrNull returns null for an index out of range, which makes the label
                        // "".
                        ItemModel item = (ItemModel) kotlin.collections.CollectionsKt.getOrNull(sources, listaDebug.currentIndex);
                        String label;
                        if (item == null || (label = item.name) == null) {
                            label = "";
                        }
                        List sources2 = listaDebug.sources;
                        ItemModel item2 = (ItemModel) kotlin.collections.CollectionsKt.getOrNull(sources2, listaDebug.currentIndex);
                        String detail;
                        if (item2 == null || (detail = item2.detail) == null) {
                            detail = "";
                        }
                        // The position is 1-based; for example, index 2 of 5 sources gives "3/5".
                        catadorActivity.registrarEvento(
                                itemSeleccionado,
                                origen,
                                lista,
                                label,
                                "ok",
                                detail,
                                "SE VIO",
                                (listaDebug.currentIndex + 1) + "/" + listaDebug.sources.size(),
                                true);
                    }
                    break;
                case 2:
                    if (!cancelable.element) {
                        String motivo = reason;
                        // A blank reason is replaced with a default text.
                        if (kotlin.text.StringsKt.isBlank(motivo)) {
                            motivo = "la caja no dio imagen";
                        }
                        List sources = listaDebug.sources;
                        ItemModel item = (ItemModel) kotlin.collections.CollectionsKt.getOrNull(sources, listaDebug.currentIndex);
                        String label;
                        if (item == null || (label = item.name) == null) {
                            label = "";
                        }
                        // A failure entry passes an empty detail and false as the final argument.
                        catadorActivity.registrarEvento(
                                itemSeleccionado,
                                origen,
                                lista,
                                label,
                                "carrera",
                                "",
                                motivo,
                                (listaDebug.currentIndex + 1) + "/" + listaDebug.sources.size(),
                                false);
                    }
                    break;
                default:
                    break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
