package app.stream;

import app.playback.PositionInfo;
import app.playback.PositionListener;

public final class PlayerStateListener2 implements PositionListener {
    public final LiveSeekController player;

    public PlayerStateListener2(LiveSeekController liveSeekController) {
        this.player = liveSeekController;
    }

    @Override
    public final void onPositionDiscontinuity(int i, PositionInfo oldPosition, PositionInfo newPosition) {
        // A kind-1 discontinuity that arrives while the controller is not seeking clears a
        // positive seek offset and redraws the UI.
        if (i == 1 && !this.player.seeking && this.player.seekOffset > 0) {
            this.player.seekOffset = 0L;
            this.player.refreshUi();
        }
    }
}
