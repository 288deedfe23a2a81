/*
 * Callback that receives a selected list index and applies a track preference to a player. The
 * first constructor sets mode 0, which passes the item at the index and then the label. The second
 * sets mode 1, which passes the label and then the item one position before the index.
 */
package app.stream;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.media3.common.Player;

public final class PairActionFunction implements Function1 {
    public final int mode;
    public final String label;
    public final Player target;
    public final List items;

    public PairActionFunction(PlayerOverlay overlay, Player target, List items, String label) {
        this.mode = 0;
        this.target = target;
        this.items = items;
        this.label = label;
    }

    public PairActionFunction(PlayerOverlay overlay, Player target, String language, List options) {
        this.mode = 1;
        this.target = target;
        this.label = language;
        this.items = options;
    }

    @Override
    public final Object invoke(Object value) {
        // The value must be an Integer, at most items.size() - 1 in mode 0 or items.size() in mode
        // 1, or get throws.
        int index = (Integer) value;
        switch (this.mode) {
            case 0:
                PlayerOverlay.applyTrackPreference(this.target, (String) this.items.get(index), this.label);
                return Unit.INSTANCE;
            default:
                // Index 0 stands for no selection; the list starts at index 1
                String quality = index == 0 ? null : (String) this.items.get(index - 1);
                // e.g. index 2 passes items[1], and index 0 passes null.
                PlayerOverlay.applyTrackPreference(this.target, this.label, quality);
                return Unit.INSTANCE;
        }
    }
}
