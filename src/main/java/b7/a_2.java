package b7;

import androidx.media3.common.Player;

import app.stream.LiveSeekController;
import app.stream.PlaybackState;
import app.stream.ShelfAdapter;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One-argument callbacks selected by kind:
 * 3 hands a title tapped in a shelf row to the shelf's callback;
 * 6 seeks the live window when its bar is released at a fraction (1 is the live edge).
 */
public final class a_2 implements Function1 {
    public final int kind;
    public final Object target;

    public a_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 3:
                ((ShelfAdapter) this.target).callback.invoke(value);
                return Unit.INSTANCE;
            default: {
                LiveSeekController controller = (LiveSeekController) this.target;
                float fraction = ((Number) value).floatValue();
                Pair state = controller.getLiveState();
                if (state == null) {
                    return Unit.INSTANCE;
                }
                // Released at (or next to) the end of the bar: back to live.
                if (fraction >= 0.98f) {
                    controller.jumpToLive();
                    return Unit.INSTANCE;
                }
                Player player = (Player) state.getFirst();
                PlaybackState st = (PlaybackState) state.getSecond();
                long live = st.position + controller.seekOffset;
                long target = Math.max(0L, (long) (live * fraction));
                controller.seekOffset = live - target;
                controller.seekTo(player, target);
                controller.refreshUi();
                return Unit.INSTANCE;
            }
        }
    }
}
