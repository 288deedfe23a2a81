package app.stream;

import android.view.View;

import com.dorvaro.mirror.PlayerActivity;

/**
 * Fires a delayed PlayerActivity action once, on the first qualifying load, unless tracks were
 * reported first.
 */
public final class InitialBufferWatcher implements r1.c_2 {
    public final PlayerActivity activity;
    public final q1.a0_2 player;
    public final TaskAction stats;
    public boolean hasTextTracks = false;
    public boolean startedPlayback = false;

    public InitialBufferWatcher(PlayerActivity playerActivity, q1.a0_2 player, TaskAction taskAction) {
        this.activity = playerActivity;
        this.player = player;
        this.stats = taskAction;
    }

    @Override // r1.c_2
    public final void q(r1.a_2 eventTime, i1.b1_2 tracks) {
        tracks.getClass();
        // Any non-empty track list sets the flag for good. It is never cleared.
        if (!tracks.a.isEmpty()) {
            this.hasTextTracks = true;
        }
    }

    @Override // r1.c_2
    public final void y(r1.a_2 eventTime, c2.u_2 dataSpec, c2.z_2 loadData) {
        // Acts only on loads of type 1 whose dataSpec.c is at least 200000, and only once.
        if (this.startedPlayback || this.hasTextTracks || loadData.a != 1 || dataSpec.c < 200000) {
            return;
        }
        // Set before posting so later loads cannot schedule a second action.
        this.startedPlayback = true;
        PlayerActivity playerActivity = this.activity;
        View playerView = playerActivity.playerView;
        if (playerView != null) {
            // The delay is playerActivity.bootTime. With no playerView, this path throws.
            playerView.postDelayed(new PlayerDelayedAction(playerActivity, this.player, this, dataSpec, this.stats, 1), playerActivity.bootTime);
        } else {
            n7.g_2.d("playerView");
            throw null;
        }
    }
}
