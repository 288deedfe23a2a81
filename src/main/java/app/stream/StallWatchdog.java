/*
 * Health check for a PlayerActivity's ExoPlayer, run every 2 s on the activity's seekHandler. Each
 * tick adds play time and logs a heartbeat on every third tick. It also watches for frozen video,
 * where the position keeps advancing but the rendered-frame count does not. Once the video has
 * been frozen for 4 s, it switches to the software decoder: it sets browserFallback, saves the
 * choice in preferences, releases the player and restarts at the same position. The watchdog stops
 * rescheduling itself when the activity finishes, when the activity's player is replaced, when it
 * performs the switch, or when a freeze happens while already on the software decoder.
 */
package app.stream;

import android.os.SystemClock;

import androidx.media3.ui.PlayerView;

import com.dorvaro.mirror.PlayerActivity;

public final class StallWatchdog implements Runnable {
    /**
     * Run counter used only to space the heartbeat log to every third tick, that is every 6 s.
     */
    public int ticks;
    /**
     * Uptime in ms of the first tick in the current run of frozen ticks; 0 means the video is not
     * currently frozen.
     */
    public long stallSince;
    public final PlayerActivity activity;
    public final androidx.media3.exoplayer.ExoPlayer player;
    public long lastPosition;
    public int lastFrames;

    public StallWatchdog(PlayerActivity activity, androidx.media3.exoplayer.ExoPlayer player) {
        this.activity = activity;
        this.player = player;
        // The −1 values mean there is no previous sample, so the first tick can never count as
        // frozen.
        this.lastPosition = -1L;
        this.lastFrames = -1;
    }

    @Override
    public final void run() {
        PlayerActivity playerActivity = this.activity;
        // If the activity is finishing or now holds another player, the method returns without
        // reposting, which ends this watchdog.
        if (!playerActivity.isFinishing() && playerActivity.player == this.player) {
            androidx.media3.exoplayer.ExoPlayer heroPlayer = this.player;
            androidx.media3.exoplayer.DecoderCounters decoderStats = heroPlayer.getVideoDecoderCounters();
            if (decoderStats != null) {
                // syncs with the decoder thread before reading the counters
                synchronized (decoderStats) {
                }
            }
            // −1 stands for no decoder counters; the freeze test requires a count of at least 0,
            // so it never fires without counters.
            int videoFramesDecoded = decoderStats != null ? decoderStats.renderedOutputBufferCount : -1;
            long j = heroPlayer.getCurrentPosition();
            if (heroPlayer.isPlaying()) {
                // Adds the post interval of 2000 ms per tick while playing, so playedMs is an
                // estimate in 2 s steps.
                playerActivity.playedMs += ((long) 2000);
            }
            // The pre-increment makes ticks 3, 6, 9 and so on log, never the first run.
            if (++this.ticks % 3 == 0) {
                String str = PlayerActivity.formatDuration(j);
                String str2 = PlayerActivity.formatDuration(heroPlayer.getBufferedPosition());
                int state = heroPlayer.getPlaybackState();
                boolean playing = heroPlayer.isPlaying();
                int decoderDrops = decoderStats != null ? decoderStats.droppedBufferCount : -1;

                StringBuilder sb = new StringBuilder();
                sb.append("LATIDO en ");
                sb.append(str);
                sb.append(" · colchón hasta ");
                sb.append(str2);
                sb.append(" · estado=");
                sb.append(state);
                sb.append(" sonando=");
                sb.append(playing);
                sb.append(" · imágenes ");
                sb.append(videoFramesDecoded);
                sb.append(" (tiradas ");
                sb.append(decoderDrops);
                sb.append(") · decodificador ");
                sb.append(playerActivity.browserFallback ? "de software" : "de chip");
                PlayerActivity.logDebug2(sb.toString());
            }
            long now = SystemClock.uptimeMillis();
            long last;
            // the picture counts as frozen when the position moves on but no new frames are rendered
            if (playerActivity.watchStalls && heroPlayer.isPlaying() && (last = this.lastPosition) >= 0L && j - last >= 1500L
                    && videoFramesDecoded == this.lastFrames && videoFramesDecoded >= 0) {
                // Only the first frozen tick sets the start, so the duration is measured across
                // consecutive frozen ticks.
                if (this.stallSince == 0L) {
                    this.stallSince = now;
                }
            } else {
                this.stallSince = 0L;
            }
            // The samples are updated on every tick, so each comparison is against the tick just
            // before.
            this.lastPosition = j;
            this.lastFrames = videoFramesDecoded;
            long since = this.stallSince;
            // With ticks 2 s apart, the third consecutive frozen tick is the first where the gap
            // reaches 4000 ms.
            if (since != 0L && now - since >= 4000L) {
                // When the property equals "duro", the switch is skipped and execution falls
                // through to the repost below, so the watchdog keeps monitoring.
                if (!Sequencer.getProperty("debug.misstreams.peli").equals("duro")) {
                    PlayerActivity target = this.activity;
                    androidx.media3.exoplayer.ExoPlayer stalled = this.player;
                    // Checked again before the teardown so that a player that has already been
                    // replaced is not released.
                    if (!target.isFinishing() && target.player == stalled) {
                        // Already on the software decoder there is nothing to fall back to, so the
                        // watchdog logs and stops without reposting.
                        if (target.browserFallback) {
                            PlayerActivity.logDebug2("IMAGEN PARADA en " + PlayerActivity.formatDuration(j)
                                    + " con el decodificador de software: no hay otro que probar");
                            return;
                        }
                        PlayerActivity.logDebug2("IMAGEN PARADA en " + PlayerActivity.formatDuration(j) + " tras " + videoFramesDecoded
                                + " imágenes, con el audio vivo: paso al decodificador de software y lo recuerdo en este teléfono");
                        target.browserFallback = true;
                        // Stored under "vod_hevc_soft" in the "misstreams" preferences with apply,
                        // which writes asynchronously, so the software choice persists beyond this
                        // session.
                        target.getSharedPreferences("misstreams", 0).edit().putBoolean("vod_hevc_soft", true).apply();
                        PlayerView view = target.playerView;
                        if (view == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerView");
                            throw null;
                        }
                        // The view is detached before release so it does not keep drawing from a
                        // released player.
                        view.setPlayer(null);
                        stalled.release();
                        target.player = null;
                        // Playback restarts at the position where the freeze was detected, under
                        // the software decoder now that browserFallback is set.
                        target.restartAt(j);
                        return;
                    }
                    return;
                }
            }
            // Reposting here keeps the check running every 2000 ms; every return path above skips
            // this line.
            playerActivity.seekHandler.postDelayed(this, 2000L);
        }
    }
}
