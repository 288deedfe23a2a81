/*
 * Posted task that switches a StreamRacer to a single channel. It does nothing when the race has
 * moved on or the player has been replaced. Otherwise it resets the race state to that one source
 * and advances the ExoPlayer to its next media item. If the player calls throw, a new race starts
 * with the stored error texts and fallback URLs.
 */
package app.stream;

import androidx.media3.common.C;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class PlaybackResetTask implements Runnable {
    public final int index;
    public final StreamRacer owner;
    public final ExoPlayer player;
    public final ItemModel channel;
    public final List fallbackUrls;
    public final String errorTitle;
    public final String errorDetail;

    public PlaybackResetTask(int i, StreamRacer streamRacer, ExoPlayer exoPlayer, ItemModel itemModel, List list, String str, String str2) {
        this.index = i;
        this.owner = streamRacer;
        this.player = exoPlayer;
        this.channel = itemModel;
        this.fallbackUrls = list;
        this.errorTitle = str;
        this.errorDetail = str2;
    }

    @Override
    public final void run() {
        StreamRacer streamRacer = this.owner;
        int i = streamRacer.epoch;
        PlayerView playerView = streamRacer.playerView;


        // A task left over from an earlier round does nothing. For example, a task posted with
        // index 3 runs with no effect once epoch has become 4.
        if (this.index == i) {
            ExoPlayer exoPlayer = this.player;
            if (streamRacer.player == exoPlayer) {
                try {
                    // Color 0 makes the shutter transparent, and keeping content leaves the last
                    // frame visible across the reset. Failures here are ignored so that the switch
                    // still goes ahead.
                    playerView.setShutterBackgroundColor(0);
                    playerView.setKeepContentOnPlayerReset(true);
                } catch (Exception unused) {
                }
                // The racer is reduced to one source at index 0 with a ranking of [0], and every
                // race flag is cleared.
                streamRacer.sources = CollectionsKt.listOf(channel);
                streamRacer.currentIndex = 0;
                streamRacer.raceActive = false;
                streamRacer.racing = false;
                streamRacer.optionMode = false;
                streamRacer.fallbackActive = false;
                streamRacer.rankedOrder = CollectionsKt.listOf(0);

                streamRacer.rankIndex = 0;
                try {
                    // Skip to the next media item in the timeline.
                    ExoPlayer exo = exoPlayer;
                    Timeline timeLine = exo.getCurrentTimeline();

                    int nextWindowIndex;
                    // An empty timeline has no next item, so -1 (C.INDEX_UNSET) is used.
                    if (timeLine.isEmpty()) {

                        nextWindowIndex = -1;
                    } else {
                        int currentWindowIndex = exo.getCurrentMediaItemIndex();
                        int repeatMode = exo.getRepeatMode();
                        // 1 is Player.REPEAT_MODE_ONE. With it, getNextWindowIndex would return
                        // the current item, so it is treated as REPEAT_MODE_OFF (0) to move on.
                        if (repeatMode == 1) {
                            repeatMode = 0;
                        }
                        // Shuffle order is respected, so the next item follows the playlist's
                        // current ordering.
                        nextWindowIndex = timeLine.getNextWindowIndex(currentWindowIndex, repeatMode, exo.getShuffleModeEnabled());
                    }
                    if (nextWindowIndex == -1) {
                        // No next item: nothing to seek to.
                    } else if (nextWindowIndex == exo.getCurrentMediaItemIndex()) {
                        // -9223372036854775807L is C.TIME_UNSET, meaning each item starts at its
                        // default position. When the next index is the current one, it is reseeked
                        // in place.
                        exo.seekTo(exo.getCurrentMediaItemIndex(), C.TIME_UNSET);
                    } else {
                        exo.seekTo(nextWindowIndex, C.TIME_UNSET);
                    }
                    streamRacer.logNote("relevo: salto al canal nuevo");
                } catch (Exception e) {

                    // Any exception from the timeline or seek calls turns the switch into a new
                    // race over fallbackUrls, with an empty third argument.
                    streamRacer.startRace(errorTitle, errorDetail, "", fallbackUrls);
                }
            }
        }
    }
}
