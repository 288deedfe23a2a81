package app.stream;

import android.os.SystemClock;
import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;

import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.List;

/** Escucha los eventos del reproductor: registra el arranque, los errores, los saltos,
    las pistas y los subtítulos, y decide cómo reintentar. */
public final class PlayerEventListener2 implements i1.n0_2 {
    public final PlayerActivity activity;
    public final q1.a0_2 player;

    public PlayerEventListener2(PlayerActivity activity, q1.a0_2 player) {
        this.activity = activity;
        this.player = player;
    }

    /** Etiquetas de las pistas de un tipo, separadas por coma. */
    public static final String joinTracksOfType(i1.b1_2 tracks, int type) {
        u6.g0_2 groups = tracks.a;
        ArrayList<Object> matching = new ArrayList<>();
        int size = groups.size();
        int index = 0;
        while (index < size) {
            Object group = groups.get(index);
            index++;
            if (((i1.a1_2) group).b.c == type) {
                matching.add(group);
            }
        }
        return b7.j_2.Q0(matching, ",", null, null, new LabelFunction(3), 30);
    }

    /** El idioma de la primera pista elegida de un tipo; null si no hay ninguna. */
    public static final String selectedTrackLanguage(i1.b1_2 tracks, int type) {
        u6.g0_2 groups = tracks.a;
        int size = groups.size();
        i1.a1_2 selected = null;
        for (int index = 0; index < size; index++) {
            i1.a1_2 group = (i1.a1_2) groups.get(index);
            if (group.b.c == type && group.a()) {
                selected = group;
                break;
            }
        }
        if (selected == null) return null;
        i1.v0_2 trackGroup = selected.b;
        if (trackGroup == null) return null;
        // Only the first format is read, so the selected group must hold at least one format.
        i1.q_2 format = trackGroup.d[0];
        return format != null ? format.d : null;
    }

    @Override
    public final void B(int state) {
        if (state == 2 && this.activity.resumeEnabled && this.activity.seekStartMillis == 0L) {
            this.activity.stallCount++;
        }

        if (state == 3 && !this.activity.resumeEnabled) {
            PlaybackStats stats = this.activity.sessionCounters;
            long pos = this.activity.currentPosition();
            // Clamped to at least 1 so that 0 keeps meaning "not yet recorded". Once set, it is
            // never overwritten here.
            if (stats.vod_last_position_ms == 0L) stats.vod_last_position_ms = pos < 1L ? 1L : pos;
            if (this.activity.firstFrameMillis == 0L) {
                long elapsed = SystemClock.uptimeMillis() - this.activity.openStartMillis;
                // Clamped to 1 for the same reason. A zero elapsed time would otherwise look like
                // "no first frame yet".
                this.activity.firstFrameMillis = elapsed >= 1L ? elapsed : 1L;
            }

            // Setting this after the first-ready work means the block runs only while the flag is
            // false. It also turns on stall and seek counting.
            this.activity.resumeEnabled = true;
            this.activity.readyStreak = 0;
            this.activity.setStatus("");
            this.activity.setProgressVisible(false);
            PlayerActivity host = this.activity;
            View pipButton = host.findViewById(R.id.peliVentanita);
            if (pipButton != null) {
                // 8 is View.GONE and 0 is View.VISIBLE. The button shows only when the resource
                // flag, the system picture-in-picture feature and isPipEnabled() all hold.
                pipButton.setVisibility(!host.getResources().getBoolean(R.bool.ventanita_flotante)
                        || !host.getPackageManager().hasSystemFeature("android.software.picture_in_picture")
                        || !host.isPipEnabled() ? 8 : 0);
            }

            // Reaching ready on the debug stream records that an image was seen. It also resets
            // the retry counter, so a later error gets two fresh retries.
            if (this.activity.debugMissingStream.length() > 0) {
                this.activity.hasFirstImage = true;
                this.activity.perelmanRetries = 0;
            }

            long elapsedx = SystemClock.uptimeMillis() - this.activity.loadStartMs;
            String seen = PlayerActivity.formatDuration(this.player.p());
            long dur = this.player.u();
            if (dur < 0L) dur = 0L;
            String duration = PlayerActivity.formatDuration(dur);
            // bytesTotal >> 10 gives KB; for example, 5242880 bytes gives 5120 KB.
            String message = "LISTO en " + elapsedx + " ms · en " + seen + " de " + duration + " · " + this.activity.requestTotal.get() + " peticiones, " + (this.activity.bytesTotal.get() >> 10) + " KB";
            PlayerActivity.logDebug2(message);
            // Removing first leaves a single pending preferenceStore run, 5 s after the latest
            // ready.
            this.activity.seekHandler.removeCallbacks(this.activity.preferenceStore);
            this.activity.seekHandler.postDelayed(this.activity.preferenceStore, 5000L);
        }

        if (state == 4) {
            DomainRouter router = DomainRouter.instance;
            // At the end of playback the progress is stored as position 0 and duration 0, before
            // the activity is finished.
            DomainRouter.saveVodProgress(this.activity, this.activity.videoId, 0L, 0L);
            PlayerActivity.logDebug2("FIN de la película");
            this.activity.finishPlayback("fin");
        }
    }

    @Override
    public final void C(PlaybackException error) {
        PlaybackStats stats = this.activity.sessionCounters;
        VideoSource session = this.activity.activeSession;
        // Without an active session the error is neither logged nor retried.
        if (session == null) return;
        Throwable cause = error.getCause();
        HttpDataSource.InvalidResponseCodeException httpError = cause instanceof HttpDataSource.InvalidResponseCodeException ? (HttpDataSource.InvalidResponseCodeException) cause : null;
        String code = error.a();
        int httpStatus = httpError != null ? httpError.q : 0;
        String camino = session.currentEndpoint().label();
        Throwable inner = error.getCause();
        String tipo = inner != null ? inner.getClass().getSimpleName() : null;
        this.player.e0();
        long bufferedMs = l1.x_2.Y(this.player.i0.r);
        StringBuilder sb = new StringBuilder("ERROR ").append(code).append(" http=").append(httpStatus).append(" en ");
        a1.b_2.x(sb, camino, ": ", tipo, " · colchón ");
        String message = sb.append(bufferedMs).append(" ms").toString();
        PlayerActivity.logDebug2(message);
        // The first error's time is kept; later errors do not move it.
        if (this.activity.errorStartMs == 0L) {
            this.activity.errorStartMs = SystemClock.uptimeMillis();
        }

        // Errors after the first frame also count as stalls.
        if (this.activity.firstFrameMillis > 0L) {
            this.activity.stallCount++;
        }

        String errorCode = error.a();
        int errorHttpStatus = httpError != null ? httpError.q : 0;
        stats.bucketIndex = errorCode;
        stats.vod_audio_pref = errorHttpStatus;
        Throwable codecThrowable = error.getCause();
        MediaCodecRenderer.DecoderInitializationException codecException = codecThrowable instanceof MediaCodecRenderer.DecoderInitializationException
                ? (MediaCodecRenderer.DecoderInitializationException) codecThrowable : null;
        if (codecException != null) {
            z1.m_2 decoderInfo = codecException.p;
            String decoder;
            if (decoderInfo == null || (decoder = decoderInfo.a) == null) {
                decoder = a1.b_2.j("ninguno para ", codecException.n);
            }

            // Only the first decoder failure of the session is stored.
            if (stats.decoderName.length() == 0) {
                stats.decoderName = decoder;
                stats.decoderType = "no_arranco";
            }
        }

        long seekPosition = this.player.p();
        if (seekPosition < 0L) seekPosition = 0L;

        // Attempts 1 and 2 reload at the same position after 3 s. After that, playback advances to
        // the next source if an image was ever seen. Otherwise the debug stream is dropped and
        // playback switches streams.
        if (this.activity.debugMissingStream.length() > 0) {
            int attempt = this.activity.perelmanRetries + 1;
            this.activity.perelmanRetries = attempt;
            if (attempt <= 2) {
                PlayerActivity.logDebug2("REINTENTO por perelman " + attempt + "/2 en 3 s");
                this.activity.setProgressVisible(true);
                this.activity.seekHandler.postDelayed(new ReloadAtPositionTask(this.activity, seekPosition, 5), 3000L);
            } else if (this.activity.hasFirstImage) {
                this.activity.advanceSource();
            } else {
                PlayerActivity.logDebug2("perelman no dio imagen: vuelvo a las copias de Xuper");
                // Clearing this sends every later error through the normal branches.
                this.activity.debugMissingStream = "";
                this.activity.switchToStream(session, seekPosition);
            }
        } else if (session.selectedIndex + 1 < ((List) session.sources).size() || this.activity.debugTriggered
                // 2000-3999: errores de red y de lectura del contenido
                || !(2000 <= error.n && error.n < 4000)) {
            this.activity.switchToStream(session, seekPosition);
        } else {
            // The flag is set before launching, so this branch runs at most once while it stays
            // true.
            this.activity.debugTriggered = true;
            this.activity.setProgressVisible(true);
            PlayerActivity host = this.activity;
            long startedAt = SystemClock.uptimeMillis();
            w7.b0_2.p(androidx.lifecycle.j0_2.d(host), null, new VodLoadTask(host, seekPosition, startedAt, null), 3);
        }
    }

    @Override
    public final void J(i1.z0_2 newParameters) {
        // Only a flag is set here; c() consumes it on the next track change.
        if (!newParameters.equals(this.activity.trackSelection)) {
            this.activity.trackChanged = true;
        }
    }

    @Override
    public final void c(i1.b1_2 tracks) {
        if (!tracks.a.isEmpty()) {
            PlaybackStats stats = this.activity.sessionCounters;
            long pos = this.activity.currentPosition();
            // Set from the first non-empty track list only, clamped to 1 so 0 still means unset.
            if (stats.index_base == 0L) stats.index_base = pos >= 1L ? pos : 1L;
        }

        String audio = joinTracksOfType(tracks, 1);
        String subs = joinTracksOfType(tracks, 3);
        PlayerActivity.logDebug2("PISTAS audio=[" + audio + "] texto=[" + subs + "] (* = elegida)");
        // Preferences are saved only after a parameter change, not on the player's initial
        // selection.
        if (this.activity.trackChanged) {
            this.activity.trackChanged = false;
            String langAudio = selectedTrackLanguage(tracks, 1);
            if (langAudio != null && !v7.k_2.w0(langAudio)) {
                String textLanguage = selectedTrackLanguage(tracks, 3);
                if (textLanguage == null) {
                    textLanguage = "";
                }

                String langText = textLanguage;
                DomainRouter router = DomainRouter.instance;
                // Mode 0 is Context.MODE_PRIVATE. apply() writes asynchronously.
                this.activity.getSharedPreferences("misstreams", 0).edit().putString("vod_pref_audio", langAudio).putString("vod_pref_texto", langText).apply();
                PlayerActivity.logDebug2("PREFERENCIA guardada: audio=" + langAudio + " texto=" + (langText.length() == 0 ? "ninguno" : langText));
            }
        }
    }

    @Override
    public final void o(int reason, i1.o0_2 oldPosition, i1.o0_2 newPosition) {
        // Seeks count only once playback has been ready. The request and byte totals are
        // snapshotted so the cost of the seek can be measured later.
        if (reason == 1 && this.activity.resumeEnabled) {
            this.activity.retryCount++;
            this.activity.seekStartMillis = SystemClock.uptimeMillis();
            this.activity.seekTargetMs = newPosition.f;
            this.activity.requestsAtSeek = this.activity.requestTotal.get();
            this.activity.bytesAtSeekKb = this.activity.bytesTotal.get() >> 10;
            PlayerActivity.logDebug2("SALTO pedido a " + PlayerActivity.formatDuration(newPosition.f) + " (venía de " + PlayerActivity.formatDuration(oldPosition.f) + ")");
        }
    }

    @Override
    public final void x(k1.c_2 cues) {
        if (this.activity.textLogEnabled) {
            u6.g0_2 list = cues.a;
            int size = list.size();
            k1.b_2 cue = null;
            for (int index = 0; index < size; index++) {
                k1.b_2 candidate = (k1.b_2) list.get(index);
                if (candidate.a != null) {
                    cue = candidate;
                    break;
                }
            }

            if (cue != null) {
                CharSequence text = cue.a;
                if (text != null) {
                    String textos = text.toString();
                    if (textos != null) {
                        String sin = textos.replace('\n', ' ');
                        String corto = v7.k_2.M0(sin, 40);
                        PlayerActivity.logDebug2("TEXTO en " + PlayerActivity.formatDuration(this.player.p()) + ": «" + corto + "»");
                    }
                }
            }
        }
    }
}
