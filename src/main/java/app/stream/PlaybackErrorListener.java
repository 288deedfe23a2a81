/*
 * Watches one ExoPlayer attempt started by StreamRacer and steers the racer from that player's
 * events. Every callback first checks that generation and streamIndex still equal the racer's
 * epoch and attemptNumber, so a listener left on a replaced player stays silent. Once the racer is
 * marked finished, buffering counts as a stall and schedules StallRecovery, and an ended stream is
 * fed into onPlayerError. LectorState.classify then sorts each error into a delayed retry of the
 * same link, an immediate restart through startPlayer, or, for ordinal 0, a failed attempt, a jump
 * to the live edge or a fresh link.
 */
package app.stream;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import kotlin.NoWhenBranchMatchedException;
import lector.LectorState;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class PlaybackErrorListener implements Player.Listener {
    /**
     * Uptime of the last seek jump. onPositionDiscontinuity writes it, and onPlaybackStateChanged
     * reads it to mark a stall as coming after a jump.
     */
    public final Ref.LongRef clock;
    public final ExoPlayer exoPlayer;
    public final int streamIndex;
    public final MediaItem streamLink;
    public final int generation;
    public final StreamRacer player;

    public PlaybackErrorListener(Ref.LongRef clock, int i, StreamRacer streamRacer, int i2, MediaItem mediaItem, ExoPlayer exoPlayer) {
        this.clock = clock;
        this.generation = i;
        this.player = streamRacer;
        this.streamIndex = i2;
        this.streamLink = mediaItem;
        this.exoPlayer = exoPlayer;
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        boolean zA;
        StreamRacer streamRacer = this.player;
        if (this.generation == streamRacer.epoch && this.streamIndex == streamRacer.attemptNumber) {
            // State 2 is Player.STATE_BUFFERING. It is treated as a stall only after the racer is
            // marked finished; earlier buffering is ignored.
            if (streamRacer.finished && i == 2) {
                // A stall within 2000 ms of the last jump recorded by onPositionDiscontinuity counts as coming after a
                // seek, and it gets a longer wait.
                if (SystemClock.uptimeMillis() - this.clock.element < 2000) {
                    zA = true;
                } else {
                    zA = false;
                }
                streamRacer.resetCount++;
                streamRacer.lastCutMs = SystemClock.uptimeMillis();
                StringBuilder sbJ = new StringBuilder("PARON del vídeo (nº " + streamRacer.resetCount + ")");
                sbJ.append(zA ? ", tras un salto" : "");
                streamRacer.log(sbJ.toString());
                Set set = EngineSettings.probeModes;
                StringBuilder sb = new StringBuilder("motor.");
                sb.append("paron_cambio_ms");
                // The wait before StallRecovery runs comes from motor.paron_cambio_ms, read with
                // default 3000 and limits 0 and 60000.
                long j = AppSettings.getLong(sb.toString(), 3000L, 0L, 60000L);
                // After a seek, motor.paron_salto_ms (default 10000) is added, so the defaults
                // give 3000 ms for a plain stall and 13000 ms after a jump. A base of 0 skips
                // recovery, even after a jump.
                if (j > 0 && zA) {
                    StringBuilder sb2 = new StringBuilder("motor.");
                    sb2.append("paron_salto_ms");
                    j += AppSettings.getLong(sb2.toString(), 10000L, 0L, 60000L);
                }
                long j2 = j;
                long j3 = streamRacer.lastCutMs;
                if (j2 > 0) {
                    Handler handler = streamRacer.mainHandler;
                    int i2 = this.generation;
                    int i3 = this.streamIndex;
                    handler.postDelayed(new StallRecovery(i2, i3, j3, streamRacer), j2);
                }
            }
            // State 3 (ready) closes an open stall. A lastCutMs of 0 means no stall is open, so
            // only the first ready state after a stall logs its length.
            if (i == 3 && streamRacer.lastCutMs > 0) {
                streamRacer.log("PARON acabado: " + (SystemClock.uptimeMillis() - streamRacer.lastCutMs) + " ms");
                streamRacer.lastCutMs = 0L;
            }
            if (i == 4) {
                Bundle bundle = Bundle.EMPTY;
                // State 4 is turned into an error with code 1000 and passed to onPlayerError, so an ended live
                // stream goes through the same error handling.
                onPlayerError(new PlaybackException("el directo se cerró", null, 1000, bundle));
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        playbackException.getClass();
        StreamRacer streamRacer = this.player;
        TrafficSampler trafficSampler = streamRacer.probeScheduler;
        int i = this.generation;
        if (i != streamRacer.epoch || this.streamIndex != streamRacer.attemptNumber) {
            return;
        }
        int iOrdinal = LectorState.classify(playbackException).ordinal();
        if (iOrdinal != 0) {
            // Ordinal 1 retries the same link through a GuardedRunnable after motor.chip_pausa_ms
            // (default 1000, limits 0 and 5000). A finished racer is reopened first, so later
            // events for this attempt take the not-finished paths again.
            if (iOrdinal == 1) {
                Set set = EngineSettings.probeModes;
                long j = AppSettings.getLong("motor.chip_pausa_ms", 1000L, 0L, 5000L);
                streamRacer.log(DelayFormatter.startWithNumber(j, "LECTOR: el chip de vídeo falló (", playbackException.getErrorCodeName(), ") → otra vez con el chip en ").append(" ms; si vuelve a fallar, por software").toString());
                if (streamRacer.finished) {
                    streamRacer.finished = false;
                    streamRacer.sessionStartMs = SystemClock.uptimeMillis();
                    trafficSampler.cancelJob();
                }
                streamRacer.mainHandler.postDelayed(new GuardedRunnable(i, this.streamIndex, this.streamLink, streamRacer), j);
                return;
            }
            // Ordinal 2 restarts the same link at once through startPlayer, with the same
            // generation and index.
            if (iOrdinal == 2) {
                MediaItem mediaItem = this.streamLink;
                streamRacer.log("LECTOR de repuesto: el chip de vídeo no pudo (" + playbackException.getErrorCodeName() + ") → mismo enlace por software");
                if (streamRacer.finished) {
                    streamRacer.finished = false;
                    streamRacer.sessionStartMs = SystemClock.uptimeMillis();
                    trafficSampler.cancelJob();
                }
                streamRacer.startPlayer(mediaItem, i, this.streamIndex);
                return;
            }
            // Any ordinal other than 0, 1 or 2 throws.
            throw new NoWhenBranchMatchedException();
        }
        // Ordinal 0 before the racer is finished fails the attempt with the message "source:
        // code"; if currentIndex is out of range, the source part reads "null".
        if (!streamRacer.finished) {
            List list = streamRacer.sources;
            ItemModel channelOption = (ItemModel) CollectionsKt.getOrNull(list, streamRacer.currentIndex);
            streamRacer.onAttemptFailed((channelOption != null ? channelOption.source : null) + ": " + playbackException.getErrorCodeName());
            return;
        }
        // 1002 is media3's ERROR_CODE_BEHIND_LIVE_WINDOW. It is handled by seeking to the default
        // position only if more than motor.atras_min_ms (default 45000) of wall-clock time has
        // passed since the previous such seek. A second one within that window falls through and
        // counts as a cut.
        if (playbackException.errorCode == 1002) {
            long jCurrentTimeMillis = System.currentTimeMillis() - streamRacer.lastUpdateMs;
            Set set2 = EngineSettings.probeModes;
            if (jCurrentTimeMillis > AppSettings.getLong("motor.atras_min_ms", 45000L, 0L, 600000L)) {
                streamRacer.lastUpdateMs = System.currentTimeMillis();
                streamRacer.log("atrás del directo → salto al último trozo");
                ExoPlayer exoPlayer = this.exoPlayer;
                exoPlayer.seekToDefaultPosition();
                exoPlayer.prepare();
                exoPlayer.setPlayWhenReady(true);
                return;
            }
        }
        // Every other error after the racer finished is a cut: the racer is reopened, cutsTotal
        // grows and the sampler job stops.
        streamRacer.finished = false;
        streamRacer.sessionStartMs = SystemClock.uptimeMillis();
        streamRacer.cutsTotal++;
        trafficSampler.cancelJob();
        // The first cut, when motor.fresco_tras_corte is on (default true), reports CARGANDO with
        // the source name (empty if there is none) and replays the current index with a fresh
        // link. cutPending stays set, since nothing in this listener clears it.
        if (!streamRacer.cutPending) {
            Set set3 = EngineSettings.probeModes;
            if (AppSettings.getBoolean("motor.fresco_tras_corte", true)) {
                streamRacer.cutPending = true;
                String strA = playbackException.getErrorCodeName();
                List list2 = streamRacer.sources;
                ItemModel channelOption2 = (ItemModel) CollectionsKt.getOrNull(list2, streamRacer.currentIndex);
                streamRacer.log("corte tras imagen (" + strA + ") → enlace fresco de " + (channelOption2 != null ? channelOption2.source : null));
                Function2 function2 = streamRacer.statusReporter;
                LoadState loadState = LoadState.CARGANDO;
                List list3 = streamRacer.sources;
                ItemModel channelOption3 = (ItemModel) CollectionsKt.getOrNull(list3, streamRacer.currentIndex);
                String name = channelOption3 != null ? channelOption3.source : null;
                function2.invoke(loadState, name == null ? "" : name);
                streamRacer.playSourceAt(streamRacer.currentIndex, true);
                return;
            }
        }
        // Otherwise, when the cut repeats or the setting is off, the attempt fails; the message
        // says it was cut twice when cutPending was already set.
        boolean z = streamRacer.cutPending;
        streamRacer.cutPending = true;
        String strA2 = playbackException.getErrorCodeName();
        String str = z ? "se cortó dos veces" : "se cortó";
        streamRacer.onAttemptFailed(str + " (" + strA2 + ")");
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
        // Only jumps with reason 1 (seek) update the clock that onPlaybackStateChanged reads to spot stalls after a jump.
        if (i == 1) {
            this.clock.element = SystemClock.uptimeMillis();
        }
    }
}
