package app.stream;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.util.List;

/**
 * Delayed handover to a new channel. It runs only if the racer's epoch still equals index and the
 * same player is still current, so stale tasks do nothing.
 */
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


        if (this.index == i) {
            ExoPlayer exoPlayer = this.player;
            if (streamRacer.player == exoPlayer) {
                try {
                    // Keeping the last frame avoids a black flash during the switch. Failures here
                    // are ignored.
                    playerView.setShutterBackgroundColor(0);
                    playerView.setKeepContentOnPlayerReset(true);
                } catch (Exception unused) {
                }
                // Resets the racer to a single source at index 0 with every race flag cleared.
                // rankedOrder becomes [0].
                streamRacer.sources = h5.f_2.L(channel);
                streamRacer.currentIndex = 0;
                streamRacer.raceActive = false;
                streamRacer.racing = false;
                streamRacer.optionMode = false;
                streamRacer.fallbackActive = false;
                streamRacer.rankedOrder = h5.f_2.L(0);

                streamRacer.rankIndex = 0;
                try {
                    // Skip to the next media item in the timeline.
                    q1.a0_2 exo = (q1.a0_2) exoPlayer;
                    i1.u0_2 timeLine = exo.r();

                    int nextWindowIndex;
                    // An empty timeline means there is no next item.
                    if (timeLine.p()) {

                        nextWindowIndex = -1;
                    } else {
                        int currentWindowIndex = exo.o();
                        exo.e0();
                        int repeatMode = exo.F;
                        // Repeat mode 1 (one) is treated as 0 (off), so the next index advances
                        // instead of looping the current item.
                        if (repeatMode == 1) {
                            repeatMode = 0;
                        }
                        exo.e0();

                        nextWindowIndex = timeLine.e(currentWindowIndex, repeatMode, exo.G);
                    }
                    if (nextWindowIndex == -1) {
                        exo.e0();
                    } else if (nextWindowIndex == exo.o()) {
                        // -9223372036854775807L is C.TIME_UNSET, meaning each item starts at its
                        // default position. When the next index is the current one, it is reseeked
                        // in place with the flag true.
                        exo.K(exo.o(), -9223372036854775807L, true);
                    } else {
                        exo.K(nextWindowIndex, -9223372036854775807L, false);
                    }
                    streamRacer.logNote("relevo: salto al canal nuevo");
                } catch (Exception e) {

                    // Any failure while seeking falls back to a fresh race over fallbackUrls.
                    streamRacer.startRace(errorTitle, errorDetail, "", fallbackUrls);
                }
            }
        }
    }
}
