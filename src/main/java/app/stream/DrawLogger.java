/*
 * A Function1 that logs a "DIBUJO" line with the index, the given string and the tile's
 * description. It logs only while the holder is still bound to the same tile object, so a callback
 * arriving after the holder moved to another item logs nothing.
 */
package app.stream;

import android.util.Log;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class DrawLogger implements Function1 {
    public final MatchRowHolder owner;
    public final MenuEvent tile;
    public final int index;

    public DrawLogger(MatchRowHolder matchRowHolder, MenuEvent tile, int index) {
        this.owner = matchRowHolder;
        this.tile = tile;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;
        // A null argument throws here, before anything is logged.
        str.getClass();
        if (this.owner.item == this.tile) {
            String description = this.tile.description;
            StringBuilder sb = new StringBuilder("DIBUJO ");
            int i = index;
            sb.append(i);
            sb.append(' ');
            sb.append(str);
            sb.append(' ');
            sb.append(description);
            Log.d("MisStreams", sb.toString());
        }
        return Unit.INSTANCE;
    }
}
