/*
 * Turns Media3 player callbacks into updates of PlayerActivity state, debug log lines and retry
 * decisions. The ready, buffering and seek callbacks share flags such as resumeEnabled and
 * seekStartMillis, so stalls are counted only after the first ready state and outside a seek.
 * Errors either schedule a delayed reload, switch to another source or fallback stream, or launch
 * VodLoadTask once. The track callbacks pass a flag from onTrackSelectionParametersChanged to
 * onTracksChanged, which saves the audio and text language preference.
 */
package app.stream;

import android.os.SystemClock;
import android.view.View;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.Cue;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import com.google.common.collect.ImmutableList;
import kotlin.collections.CollectionsKt;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;

import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.List;

/** Escucha los eventos del reproductor: registra el arranque, los errores, los saltos,
    las pistas y los subtítulos, y decide cómo reintentar. */
public final class PlayerEventListener2 implements Player.Listener {
    public final PlayerActivity activity;
    public final androidx.media3.exoplayer.ExoPlayer player;

    public PlayerEventListener2(PlayerActivity activity, androidx.media3.exoplayer.ExoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /** Etiquetas de las pistas de un tipo, separadas por coma. */
    public static final String joinTracksOfType(Tracks tracks, int type) {
        ImmutableList groups = tracks.getGroups();
        ArrayList<Object> matching = new ArrayList<>();
        int size = groups.size();
        int index = 0;
        while (index < size) {
            Object group = groups.get(index);
            index++;
            if (((Tracks.Group) group).getMediaTrackGroup().type == type) {
                matching.add(group);
            }
        }
        return CollectionsKt.joinToString(matching, ",", "", "", -1, "...", new LabelFunction(3));
    }

    /** El idioma de la primera pista elegida de un tipo; null si no hay ninguna. */
    public static final String selectedTrackLanguage(Tracks tracks, int type) {
        ImmutableList groups = tracks.getGroups();
        int size = groups.size();
        Tracks.Group selected = null;
        for (int index = 0; index < size; index++) {
            Tracks.Group group = (Tracks.Group) groups.get(index);
            if (group.getMediaTrackGroup().type == type && group.isSelected()) {
                selected = group;
                break;
            }
        }
        if (selected == null) return null;
        TrackGroup trackGroup = selected.getMediaTrackGroup();
        if (trackGroup == null) return null;
        Format format = trackGroup.getFormat(0);
        return format != null ? format.language : null;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // State 2 is buffering. It counts as a stall only after playback has been ready once and
        // while no seek is in progress.
        if (state == 2 && this.activity.resumeEnabled && this.activity.seekStartMillis == 0L) {
            this.activity.stallCount++;
        }

        // State 3 is ready. Because resumeEnabled is set below, this block runs only on the first
        // ready state of a load.
        if (state == 3 && !this.activity.resumeEnabled) {
            PlaybackStats stats = this.activity.sessionCounters;
            long pos = this.activity.currentPosition();
            // A position below 1 is stored as 1, so 0 still means unset; for example, a ready
            // state at 0 ms stores 1.
            if (stats.vod_last_position_ms == 0L) stats.vod_last_position_ms = pos < 1L ? 1L : pos;
            if (this.activity.firstFrameMillis == 0L) {
                long elapsed = SystemClock.uptimeMillis() - this.activity.openStartMillis;
                this.activity.firstFrameMillis = elapsed >= 1L ? elapsed : 1L;
            }

            this.activity.resumeEnabled = true;
            this.activity.readyStreak = 0;
            this.activity.setStatus("");
            this.activity.setProgressVisible(false);
            PlayerActivity host = this.activity;
            View pipButton = host.findViewById(R.id.peliVentanita);
            if (pipButton != null) {
                // The value 8 is View.GONE and 0 is View.VISIBLE. The button shows only when the
                // resource flag is true, the device reports the picture-in-picture feature, and
                // isPipEnabled() returns true.
                pipButton.setVisibility(!host.getResources().getBoolean(R.bool.ventanita_flotante)
                        || !host.getPackageManager().hasSystemFeature("android.software.picture_in_picture")
                        || !host.isPipEnabled() ? 8 : 0);
            }

            // In this mode, reaching ready sets hasFirstImage and resets perelmanRetries.
            // onPlayerError reads both to choose between retrying, advancing and falling back.
            if (this.activity.debugMissingStream.length() > 0) {
                this.activity.hasFirstImage = true;
                this.activity.perelmanRetries = 0;
            }

            long elapsedx = SystemClock.uptimeMillis() - this.activity.loadStartMs;
            String seen = PlayerActivity.formatDuration(this.player.getCurrentPosition());
            long dur = this.player.getDuration();
            // A negative duration, as reported when it is unknown, is logged as 0.
            if (dur < 0L) dur = 0L;
            String duration = PlayerActivity.formatDuration(dur);
            // The byte total is shifted right by 10 to give kilobytes; for example, 5,242,880
            // bytes is logged as 5120 KB.
            String message = "LISTO en " + elapsedx + " ms · en " + seen + " de " + duration + " · " + this.activity.requestTotal.get() + " peticiones, " + (this.activity.bytesTotal.get() >> 10) + " KB";
            PlayerActivity.logDebug2(message);
            // Removing before posting keeps a single pending preferenceStore run, 5 s after the
            // latest ready state.
            this.activity.seekHandler.removeCallbacks(this.activity.preferenceStore);
            this.activity.seekHandler.postDelayed(this.activity.preferenceStore, 5000L);
        }

        // State 4 is ended. Saved progress is reset to 0 before playback finishes with reason
        // "fin".
        if (state == 4) {
            DomainRouter router = DomainRouter.instance;
            DomainRouter.saveVodProgress(this.activity, this.activity.videoId, 0L, 0L);
            PlayerActivity.logDebug2("FIN de la película");
            this.activity.finishPlayback("fin");
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        PlaybackStats stats = this.activity.sessionCounters;
        VideoSource session = this.activity.activeSession;
        // Without an active session, the error is neither logged nor retried.
        if (session == null) return;
        Throwable cause = error.getCause();
        // The HTTP status is read only from an InvalidResponseCodeException cause. For other
        // causes, it is 0.
        HttpDataSource.InvalidResponseCodeException httpError = cause instanceof HttpDataSource.InvalidResponseCodeException ? (HttpDataSource.InvalidResponseCodeException) cause : null;
        String code = error.getErrorCodeName();
        int httpStatus = httpError != null ? httpError.responseCode : 0;
        String camino = session.currentEndpoint().label();
        Throwable inner = error.getCause();
        String tipo = inner != null ? inner.getClass().getSimpleName() : null;
        long bufferedMs = this.player.getTotalBufferedDuration();
        StringBuilder sb = new StringBuilder("ERROR ").append(code).append(" http=").append(httpStatus).append(" en ");
        DelayFormatter.appendFields(sb, camino, ": ", tipo, " · colchón ");
        String message = sb.append(bufferedMs).append(" ms").toString();
        PlayerActivity.logDebug2(message);
        // Only the first error of the load sets errorStartMs, and later errors keep that time.
        if (this.activity.errorStartMs == 0L) {
            this.activity.errorStartMs = SystemClock.uptimeMillis();
        }

        // Errors after the first frame also count as stalls.
        if (this.activity.firstFrameMillis > 0L) {
            this.activity.stallCount++;
        }

        String errorCode = error.getErrorCodeName();
        int errorHttpStatus = httpError != null ? httpError.responseCode : 0;
        stats.bucketIndex = errorCode;
        stats.vod_audio_pref = errorHttpStatus;
        Throwable codecThrowable = error.getCause();
        MediaCodecRenderer.DecoderInitializationException codecException = codecThrowable instanceof MediaCodecRenderer.DecoderInitializationException
                ? (MediaCodecRenderer.DecoderInitializationException) codecThrowable : null;
        if (codecException != null) {
            MediaCodecInfo decoderInfo = codecException.codecInfo;
            String decoder;
            // With no decoder info or name, the label becomes "ninguno para " followed by the MIME
            // type.
            if (decoderInfo == null || (decoder = decoderInfo.name) == null) {
                decoder = DelayFormatter.join("ninguno para ", codecException.mimeType);
            }

            // Only the first decoder failure is recorded, because a non-empty decoderName is left
            // as it is.
            if (stats.decoderName.length() == 0) {
                stats.decoderName = decoder;
                stats.decoderType = "no_arranco";
            }
        }

        long seekPosition = this.player.getCurrentPosition();
        if (seekPosition < 0L) seekPosition = 0L;

        if (this.activity.debugMissingStream.length() > 0) {
            int attempt = this.activity.perelmanRetries + 1;
            this.activity.perelmanRetries = attempt;
            // Up to two delayed reloads at the current position run, each after 3 s. On a third
            // error, playback advances when an image was seen and otherwise falls back.
            if (attempt <= 2) {
                PlayerActivity.logDebug2("REINTENTO por perelman " + attempt + "/2 en 3 s");
                this.activity.setProgressVisible(true);
                this.activity.seekHandler.postDelayed(new ReloadAtPositionTask(this.activity, seekPosition, 5), 3000L);
            } else if (this.activity.hasFirstImage) {
                this.activity.advanceSource();
            } else {
                PlayerActivity.logDebug2("perelman no dio imagen: vuelvo a las copias de Xuper");
                // Back to the pass's copies from its first: the other list cleared, every later error takes the normal branches.
                this.activity.useFallbackStream(session, seekPosition);
            }
        } else if (session.selectedIndex + 1 < ((List) session.sources).size() || this.activity.debugTriggered
                // 2000-3999: errores de red y de lectura del contenido
                || !(2000 <= error.errorCode && error.errorCode < 4000)) {
            // A switch happens when another source remains, when debugTriggered is already set, or
            // when the error code is outside 2000–3999. For example, a code 2001 error on the last
            // source reaches the else branch only the first time.
            this.activity.switchToStream(session, seekPosition);
        } else {
            // Setting debugTriggered makes later errors take the switchToStream branch, so this
            // reload path runs at most once until the flag is cleared.
            this.activity.debugTriggered = true;
            this.activity.setProgressVisible(true);
            PlayerActivity host = this.activity;
            long startedAt = SystemClock.uptimeMillis();
            final long seekFrom = seekPosition;
            // VodLoadTask runs in the activity's lifecycle scope with the clamped position and
            // start time, so it is cancelled when that lifecycle is destroyed.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(host), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (scope, cont) -> VodLoadTaskKt.VodLoadTask(host, seekFrom, startedAt, cont));
        }
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters newParameters) {
        // Only a flag is set here; onTracksChanged consumes it on the next track change.
        if (!newParameters.equals(this.activity.trackSelection)) {
            // Parameters equal to activity.trackSelection leave the flag unchanged.
            this.activity.trackChanged = true;
        }
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        // The first non-empty track list records the position in index_base, floored at 1.
        if (!tracks.getGroups().isEmpty()) {
            PlaybackStats stats = this.activity.sessionCounters;
            long pos = this.activity.currentPosition();
            if (stats.index_base == 0L) stats.index_base = pos >= 1L ? pos : 1L;
        }

        // Type 1 is audio and type 3 is text in Media3 track types.
        String audio = joinTracksOfType(tracks, 1);
        String subs = joinTracksOfType(tracks, 3);
        PlayerActivity.logDebug2("PISTAS audio=[" + audio + "] texto=[" + subs + "] (* = elegida)");
        if (this.activity.trackChanged) {
            // The flag is cleared before anything is read, so one parameter change saves at most
            // one preference.
            this.activity.trackChanged = false;
            String langAudio = selectedTrackLanguage(tracks, 1);
            // A preference is saved only when an audio language is selected and not blank. A
            // missing text language is stored as an empty string.
            if (langAudio != null && !kotlin.text.StringsKt.isBlank(langAudio)) {
                String textLanguage = selectedTrackLanguage(tracks, 3);
                if (textLanguage == null) {
                    textLanguage = "";
                }

                String langText = textLanguage;
                DomainRouter router = DomainRouter.instance;
                // Mode 0 is a private preferences file, and apply() writes in the background.
                this.activity.getSharedPreferences("misstreams", 0).edit().putString("vod_pref_audio", langAudio).putString("vod_pref_texto", langText).apply();
                PlayerActivity.logDebug2("PREFERENCIA guardada: audio=" + langAudio + " texto=" + (langText.length() == 0 ? "ninguno" : langText));
            }
        }
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Reason 1 is a seek. A seek sets seekStartMillis, which stops onPlaybackStateChanged from
        // counting buffering as a stall, and takes request and kilobyte snapshots for later
        // comparison.
        if (reason == 1 && this.activity.resumeEnabled) {
            this.activity.retryCount++;
            this.activity.seekStartMillis = SystemClock.uptimeMillis();
            this.activity.seekTargetMs = newPosition.positionMs;
            this.activity.requestsAtSeek = this.activity.requestTotal.get();
            this.activity.bytesAtSeekKb = this.activity.bytesTotal.get() >> 10;
            PlayerActivity.logDebug2("SALTO pedido a " + PlayerActivity.formatDuration(newPosition.positionMs) + " (venía de " + PlayerActivity.formatDuration(oldPosition.positionMs) + ")");
        }
    }

    @Override
    public final void onCues(CueGroup cues) {
        // Only the first cue with text is logged, with newlines turned into spaces and cut to 40
        // characters.
        if (this.activity.textLogEnabled) {
            ImmutableList list = cues.cues;
            int size = list.size();
            Cue cue = null;
            for (int index = 0; index < size; index++) {
                Cue candidate = (Cue) list.get(index);
                if (candidate.text != null) {
                    cue = candidate;
                    break;
                }
            }

            if (cue != null) {
                CharSequence text = cue.text;
                if (text != null) {
                    String textos = text.toString();
                    if (textos != null) {
                        String sin = textos.replace('\n', ' ');
                        String corto = kotlin.text.StringsKt.take(sin, 40);
                        PlayerActivity.logDebug2("TEXTO en " + PlayerActivity.formatDuration(this.player.getCurrentPosition()) + ": «" + corto + "»");
                    }
                }
            }
        }
    }
}
