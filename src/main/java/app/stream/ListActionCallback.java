/*
 * A single Function1 that acts as one of three callbacks over a StreamRacer, chosen by kind. Kind
 * 0, and any unknown kind, tests whether an Integer index equals listSourcePreferredIndex. Kind 1
 * filters source indices for a race. Kind 2 passes a String action to handleAction and returns
 * Unit.
 */
package app.stream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ListActionCallback implements Function1 {
    public final int kind;
    public final StreamRacer host;

    public ListActionCallback(StreamRacer streamRacer, int i) {
        this.kind = i;
        this.host = streamRacer;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The result is a boxed Boolean, true only for the preferred index; an argument of
                // the wrong type fails with ClassCastException.
                return ((Integer) obj).intValue() == this.host.listSourcePreferredIndex;
            case 1:
                // Accepts an index only if its source is of kind "raspar-navegador", is not
                // marked noRace, is not blocked, and has a key other than raceReason.
                return Intrinsics.areEqual(((ItemModel) this.host.listSources.get(((Integer) obj).intValue())).mode, "raspar-navegador") && !((ItemModel) this.host.listSources.get(((Integer) obj).intValue())).noRace && !this.host.blockedKeys.contains(StreamRacer.sourceKey((ItemModel) this.host.listSources.get(((Integer) obj).intValue()))) && !StreamRacer.sourceKey((ItemModel) this.host.listSources.get(((Integer) obj).intValue())).equals(this.host.raceReason);
            case 2:
                String str = (String) obj;
                // getClass() throws NullPointerException on a null action before handleAction is
                // reached.
                str.getClass();
                this.host.handleAction(str);
                return Unit.INSTANCE;
            default:
                return ((Integer) obj).intValue() == this.host.listSourcePreferredIndex;
        }
    }
}
