/*
 * Clears the controller's seek offset and refreshes its UI when playback jumps because of a seek
 * (reason 1, DISCONTINUITY_REASON_SEEK). This happens only when the seeking flag is off and an
 * offset is set.
 */
package app.stream;

import androidx.media3.common.Player;

public final class PlayerStateListener2 implements Player.Listener {
    public final LiveSeekController player;

    public PlayerStateListener2(LiveSeekController liveSeekController) {
        this.player = liveSeekController;
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
        if (i == 1 && !this.player.seeking && this.player.seekOffset > 0) {
            this.player.seekOffset = 0L;
            this.player.refreshUi();
        }
    }
}
