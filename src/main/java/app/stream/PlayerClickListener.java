/*
 * One click listener class for PlayerActivity buttons; action picks the effect. 0 retries playback
 * after a stop. 1 records "atrás" as the pending source and closes the activity. 2 shows the
 * controls, 3 enters picture-in-picture, and any other value moves to the next channel.
 */
package app.stream;

import android.view.View;

import com.dorvaro.mirror.PlayerActivity;

public final class PlayerClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerActivity activity;

    public PlayerClickListener(PlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0 -> {
                PlayerActivity player = this.activity;
                // Acts only while a replay is pending. The flag is cleared first, so a second tap
                // does nothing, and the replay count and step restart at zero.
                if (!player.replayPending) return;
                player.replayPending = false;
                player.replayCount = 0;
                player.replayStep = 0;
                player.setStatus("");
                player.startPlan(true);
                // With no active session the stream is restarted from scratch. Otherwise playback
                // resumes from the main player's current position, or from preferredOffset if
                // there is no player, and that position is stored back in preferredOffset.
                if (player.activeSession == null) {
                    player.restartStream();
                } else {
                    androidx.media3.exoplayer.ExoPlayer mainPlayer = player.player;
                    long from = mainPlayer != null ? mainPlayer.getCurrentPosition() : player.preferredOffset;
                    player.preferredOffset = from;
                    kotlinx.coroutines.BuildersKt.launch(
                            androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(player),
                            kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PlaybackStartTask(player, from, null, 1)
                    );
                }
            }
            case 1 -> {
                PlayerActivity activity = this.activity;
                activity.pendingSource = "atrás";
                activity.finish();
            }
            case 2 -> {
                this.activity.getControls().show();
            }
            case 3 -> {
                PlayerActivity destino = this.activity;
                StreamHelper.enterPip(destino, null, destino.computePipAspectRatio());
            }
            default -> {
                this.activity.goToNextChannel("botón");
            }
        }
    }
}
