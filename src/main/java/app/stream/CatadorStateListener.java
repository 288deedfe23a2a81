package app.stream;

import com.dorvaro.mirror.CatadorActivity;

import java.util.List;

/**
 * Turns load-state changes for the current source into registrarEvento calls. It does nothing
 * while the activity has no reproductor.
 */
public final class CatadorStateListener implements m7.p_2 {
    public final CatadorActivity activity;
    public final String channel;
    public final n7.j_2 cancelable;
    public final String source;
    public final String origin;

    public CatadorStateListener(CatadorActivity activity, n7.j_2 cancelable, String channel, String origin, String source) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.channel = channel;
        this.origin = origin;
        this.source = source;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        LoadState loadState = (LoadState) obj;
        String reason = (String) obj2;
        int codigoInicial = CatadorActivity.CODIGO_INICIAL;
        loadState.getClass();
        reason.getClass();
        CatadorActivity catadorActivity = this.activity;
        StreamRacer listaDebug = catadorActivity.reproductor;
        if (listaDebug != null) {
            int ordinal = loadState.ordinal();
            n7.j_2 cancelable = this.cancelable;
            String itemSeleccionado = this.channel;
            String origen = this.origin;
            String lista = this.source;
            switch (ordinal) {
                case 1:
                    // The flag makes this record only once. It also blocks any later record from
                    // the ordinal-2 branch.
                    if (!cancelable.n) {
                        cancelable.n = true;
                        List sources = listaDebug.sources;
                        // A missing item or a null name gives an empty label.
                        SourceItem item = (SourceItem) b7.j_2.N0(listaDebug.currentIndex, sources);
                        String label;
                        if (item == null || (label = item.name) == null) {
                            label = "";
                        }
                        List sources2 = listaDebug.sources;
                        SourceItem item2 = (SourceItem) b7.j_2.N0(listaDebug.currentIndex, sources2);
                        String detail;
                        if (item2 == null || (detail = item2.detail) == null) {
                            detail = "";
                        }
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
                    if (!cancelable.n) {
                        String motivo = reason;
                        // A blank reason is replaced with a fixed message so the record never has
                        // an empty reason.
                        if (v7.k_2.w0(motivo)) {
                            motivo = "la caja no dio imagen";
                        }
                        List sources = listaDebug.sources;
                        SourceItem item = (SourceItem) b7.j_2.N0(listaDebug.currentIndex, sources);
                        String label;
                        if (item == null || (label = item.name) == null) {
                            label = "";
                        }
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
        return a7.i_2.c;
    }
}
