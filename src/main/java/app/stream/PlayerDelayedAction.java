package app.stream;

import android.util.Log;

import com.dorvaro.mirror.PlayerActivity;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.LoadEventInfo;

/**
 * Delayed player checks, chosen by kind. Kind 1 runs bootTime after InitialBufferWatcher saw the
 * first big media load: if that player is still the activity's player and has not started playing
 * although data arrived, the stalled start is logged and the watcher's fallback action runs.
 */
public final class PlayerDelayedAction implements Runnable {
    public final PlayerActivity activity;
    public final ExoPlayer player;
    public final InitialBufferWatcher watcher;
    public final LoadEventInfo load;
    public final TaskAction action;
    public final int kind;

    public PlayerDelayedAction(PlayerActivity activity, ExoPlayer player, InitialBufferWatcher watcher, LoadEventInfo load, TaskAction action, int kind) {
        this.activity = activity;
        this.player = player;
        this.watcher = watcher;
        this.load = load;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                PlayerActivity activity = this.activity;
                ExoPlayer player = this.player;
                if (activity.isFinishing() || activity.player != player || player.isPlaying()) {
                    return;
                }
                Log.d("MisStreams", "ARRANQUE " + (this.load.bytesLoaded / 1024) + " KB bajados y sin imagen a los "
                        + activity.bootTime + " ms");
                this.action.execute();
            }
        }
    }
}
