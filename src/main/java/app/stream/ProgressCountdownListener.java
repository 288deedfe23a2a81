package app.stream;

import android.widget.TextView;

import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import java.util.Formatter;

import kotlin.jvm.internal.Ref;

/**
 * Keeps the remaining-time counter next to the progress bar up to date as playback moves. While
 * the user drags the bar (the shared flag is set by ScrubListener) the drag position wins.
 */
public final class ProgressCountdownListener implements PlayerControlView.ProgressUpdateListener {
    public final Ref.BooleanRef scrubbing;
    public final PlayerView playerView;
    public final TextView countdown;
    public final StringBuilder builder;
    public final Formatter formatter;

    public ProgressCountdownListener(Ref.BooleanRef scrubbing, PlayerView playerView, TextView countdown, StringBuilder builder, Formatter formatter) {
        this.scrubbing = scrubbing;
        this.playerView = playerView;
        this.countdown = countdown;
        this.builder = builder;
        this.formatter = formatter;
    }

    @Override
    public final void onProgressUpdate(long position, long bufferedPosition) {
        if (!this.scrubbing.element) {
            PlayerUi.updateTimeText(this.playerView, this.countdown, this.builder, this.formatter, position);
        }
    }
}
