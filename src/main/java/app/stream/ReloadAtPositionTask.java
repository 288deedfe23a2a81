package app.stream;

import com.dorvaro.mirror.PlayerActivity;

/**
 * Starts the film again at a saved position, a while after a playback error. Kind 5 is the
 * retry on the debug stream; it does nothing once the activity is finishing.
 */
public final class ReloadAtPositionTask implements Runnable {
    public final PlayerActivity activity;
    public final long positionMs;
    public final int kind;

    public ReloadAtPositionTask(PlayerActivity activity, long positionMs, int kind) {
        this.activity = activity;
        this.positionMs = positionMs;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
            default:
                if (!this.activity.isFinishing()) {
                    this.activity.startPlaybackAt(this.positionMs);
                }
                return;
        }
    }
}
