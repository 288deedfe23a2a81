/*
 * Time-bar scrub listener that sets a shared BooleanRef while a drag is in progress. During the
 * drag it refreshes the position text through PlayerUi.updateTimeText with the dragged position.
 * Because the flag is a BooleanRef, the code that created it sees each change.
 */
package app.stream;

import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import java.util.Formatter;

import kotlin.jvm.internal.Ref.BooleanRef;
import androidx.media3.ui.TimeBar;

public final class ScrubListener implements TimeBar.OnScrubListener {
    public final BooleanRef scrubbing;
    public final PlayerView playerView;
    public final TextView positionView;
    public final StringBuilder builder;
    public final Formatter formatter;

    public ScrubListener(BooleanRef scrubbing, PlayerView playerView, TextView positionView, StringBuilder builder, Formatter formatter) {
        this.scrubbing = scrubbing;
        this.playerView = playerView;
        this.positionView = positionView;
        this.builder = builder;
        this.formatter = formatter;
    }

    /**
     * Updates only the text during a drag; the flag was already set by onScrubStart.
     */
    @Override
    public final void onScrubMove(TimeBar pageAction, long position) {
        PlayerUi.updateTimeText(this.playerView, this.positionView, this.builder, this.formatter, position);
    }

    @Override
    public final void onScrubStart(TimeBar pageAction, long position) {
        this.scrubbing.element = true;
        PlayerUi.updateTimeText(this.playerView, this.positionView, this.builder, this.formatter, position);
    }

    /**
     * Only clears the flag, whether or not the scrub was canceled; the time text is left as the
     * last move set it.
     */
    @Override
    public final void onScrubStop(TimeBar pageAction, long position, boolean canceled) {
        this.scrubbing.element = false;
    }
}
