/*
 * Records ExoPlayer analytics callbacks as short Spanish text lines in a BlackBoxRecorder session,
 * each marked as important or not. Every callback builds its line and hands it to logMessage;
 * logStatusLine lets BlackBoxRecorder.errorPattern decide the importance instead. Much of the
 * behaviour depends on session.imageMs: while it is negative, no frame has been shown and load
 * activity is logged in detail; once onRenderedFirstFrame sets it, buffering counts as a stall and
 * chunk logging changes. Counters and timestamps kept on the shared session cap or throttle the
 * noisy events.
 */
package app.stream;

import android.media.MediaCodec;
import android.net.Uri;
import android.os.SystemClock;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import java.util.Iterator;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoTimeoutException;
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer;

import java.io.IOException;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class PlayerEventLogger2 implements AnalyticsListener {
    public final BlackBoxRecorder session;
    public final androidx.media3.exoplayer.ExoPlayer player;
    /**
     * Appears in the "ya soltado" prefix and in the decoder breakdown, so lines from different
     * players in one session can be told apart.
     */
    public final int playerId;
    /**
     * Time gap to the previous player's opening; a negative value leaves that part out of the
     * decoder breakdown.
     */
    public final long previousOpenedAt;

    public PlayerEventLogger2(BlackBoxRecorder session, androidx.media3.exoplayer.ExoPlayer player, int playerId, long previousOpenedAt) {
        this.session = session;
        this.player = player;
        this.playerId = playerId;
        this.previousOpenedAt = previousOpenedAt;
    }

    // Logs a line whose importance is decided by the recorder's rule.
    public static void logStatusLine(PlayerEventLogger2 logger, String raw) {
        logger.logMessage(raw, BlackBoxRecorder.errorPattern.containsMatchIn(raw));
    }

    public final void logMessage(String raw, boolean important) {
        BlackBoxRecorder session = this.session;
        Reference playerRef = session.playerRef;
        // If the session's reference is null, has been cleared, or now points to another player,
        // this player has been replaced or released, so the line is prefixed with its id to show
        // it comes from a stale player.
        String text = (playerRef != null ? (ExoPlayer) playerRef.get() : null) != player ? "(reproductor " + playerId + ", ya soltado) " + raw : raw;
        session.addEvent(text, important);
    }

    @Override
    public final void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException error) {
        Throwable cause = error.getCause();
        ExoTimeoutException timeoutError = cause instanceof ExoTimeoutException ? (ExoTimeoutException) cause : null;
        // A timeout whose operation is 1 (release) is reported as a slow release of the previous player. It returns
        // early, so the generic error line is not written as well.
        if (timeoutError != null && timeoutError.timeoutOperation == 1) {
            logMessage("soltar el reproductor anterior tardó más de lo previsto (ExoTimeoutException)", true);
            return;
        }
        String errorName = error.getErrorCodeName();
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        Throwable laterCause = error.getCause();
        // The underlying cause is described when there is one, and otherwise the PlaybackException
        // itself.
        Throwable realCause = laterCause != null ? laterCause : error;
        logMessage("REPRODUCTOR✗ " + errorName + ": " + NetProbeKt.describeError(realCause), true);
    }

    @Override
    public final void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int state) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        BlackBoxRecorder session = this.session;
        // All session timestamps are milliseconds since session.startElapsedMs, measured on the
        // elapsedRealtime clock, which does not jump when the wall clock changes.
        long nowMs = elapsedRealtime - session.startElapsedMs;
        // State 2 is Player.STATE_BUFFERING; only after the first frame does running out of buffer
        // count as a stall, so buffering during startup falls through to the generic state line.
        if (session.imageMs >= 0L && state == 2) {
            int stallNumber = ++session.stallCount;
            session.stallStartMs = nowMs;
            logMessage("PARÓN nº " + stallNumber + " (el vídeo se quedó sin cojín)", true);
            // A provisional save happens at most once a minute. Example: last save at 10000 ms, a
            // stall at 50000 ms gives 40000 < 60000, so it is skipped; a stall at 75000 ms saves
            // again. A negative provisionalMs means nothing has been saved yet.
            if (!this.session.isPreview && RemoteApi.boxLimit > 0) {
                BlackBoxRecorder recorder = this.session;
                long provisionalMs = recorder.provisionalMs;
                if (provisionalMs < 0L || nowMs - provisionalMs >= 60000L) {
                    recorder.provisionalMs = nowMs;
                    recorder.saveProvisional("visionado");
                }
            }
            return;
        }
        // State 3 is Player.STATE_READY; a non-zero stallStartMs means a stall is open, so its
        // length is added to stallDurationMs and the marker is reset to 0.
        if (state == 3) {
            long stallStartMs = session.stallStartMs;
            if (stallStartMs > 0L) {
                long pauseDurationMs = nowMs - stallStartMs;
                session.stallDurationMs += pauseDurationMs;
                session.stallStartMs = 0L;
                logMessage("PARÓN acabado: " + pauseDurationMs + " ms", true);
                return;
            }
        }
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        // Every other state, and READY with no open stall, produces a plain state line whose
        // importance comes from the error pattern.
        logStatusLine(this, "estado " + NetProbeKt.stateName(state));
    }

    @Override
    public final void onDrmSessionManagerError(AnalyticsListener.EventTime eventTime, Exception error) {
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        logMessage("CLAVE del vídeo✗ " + NetProbeKt.describeError(error), true);
    }

    @Override
    public final void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Load starts are logged only before the first frame, so that continuous chunk fetching
        // during playback does not flood the log.
        if (session.imageMs >= 0L) {
            return;
        }
        int dataType = mediaLoadData.dataType;
        // Data type 4 is C.DATA_TYPE_MANIFEST; manifest loads are skipped here.
        if (dataType == 4) {
            return;
        }
        // The counter keeps growing on every start, but only the first 10 starts are written.
        if (++session.pendingRetries <= 10) {
            NetProbeKt netProbe = BlackBoxRecorder.netProbe;
            String phase = NetProbeKt.phaseName(dataType);
            Uri uri = loadEventInfo.uri;
            logStatusLine(this, "CARGA empieza " + phase + " " + NetProbeKt.shortenUrl(uri));
        }
    }

    @Override
    public final void onLoadCanceled(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        if (session.imageMs >= 0L) {
            return;
        }
        // Same cap of 10 lines for cancelled loads, with its own counter kept separate from the
        // one for starts.
        if (++session.pendingCounter <= 10) {
            NetProbeKt netProbe = BlackBoxRecorder.netProbe;
            String phase = NetProbeKt.phaseName(mediaLoadData.dataType);
            Uri uri = loadEventInfo.uri;
            String shortenUrl = NetProbeKt.shortenUrl(uri);
            String formatBytes = NetProbeKt.formatBytes(loadEventInfo.bytesLoaded);
            long j = loadEventInfo.loadDurationMs;
            StringBuilder sb = new StringBuilder("CARGA cortada ");
            sb.append(phase);
            sb.append(" ");
            sb.append(shortenUrl);
            sb.append(" con ");
            sb.append(formatBytes);
            sb.append(" en ");
            sb.append(j);
            sb.append(" ms");
            logStatusLine(this, sb.toString());
        }
    }

    @Override
    public final void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        int phaseCode = mediaLoadData.dataType;
        // loadsOk counts every completed load, including those after the first frame, though the
        // startup rule below only uses it while imageMs is negative.
        session.loadsOk++;
        long loadDurationMs = loadEventInfo.loadDurationMs;
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        // A load is slow when its duration reaches the value read from settings under
        // caja_negra.carga_lenta_ms; 4000, 500 and 60000 are passed with the key.
        boolean isSlow = loadDurationMs >= AppSettings.getLong("caja_negra.carga_lenta_ms", 4000L, 500L, 60000L);
        boolean isVideo = phaseCode == 1;
        String sourceStartMs = "";
        // For media chunks (data type 1) whose start and end times are both known, the chunk's
        // span is appended. Example: start 10000 and end 16000 give " · dura 6000 ms".
        if (isVideo) {
            long mediaStartMs = mediaLoadData.mediaStartTimeMs;
            if (mediaStartMs != C.TIME_UNSET) {
                long mediaEndMs = mediaLoadData.mediaEndTimeMs;
                if (mediaEndMs != C.TIME_UNSET) {
                    sourceStartMs = " · dura " + (mediaEndMs - mediaStartMs) + " ms";
                }
            }
        }
        long imageMs = session.imageMs;
        if ((imageMs < 0L && session.loadsOk <= 14) || isSlow || (isVideo && imageMs >= 0L && AppSettings.getBoolean("caja_negra.todos_los_trozos", true))) {
            String phase = NetProbeKt.phaseName(phaseCode);
            Uri uri = loadEventInfo.uri;
            String shortenUrl = NetProbeKt.shortenUrl(uri);
            String formatBytes = NetProbeKt.formatBytes(loadEventInfo.bytesLoaded);
            StringBuilder sb = new StringBuilder("CARGA ok ");
            sb.append(phase);
            sb.append(" ");
            sb.append(shortenUrl);
            sb.append(" ");
            sb.append(formatBytes);
            sb.append(" en ");
            String milliseconds = " ms";
            sb.append(loadDurationMs);
            sb.append(milliseconds);
            sb.append(sourceStartMs);
            String milliseconds2 = sb.toString();
            boolean isImportantMessage = isSlow;
            // A slow load during startup is still written but not marked important; only slowness
            // after the first frame is flagged.
            if (isSlow && session.imageMs < 0L) {
                isImportantMessage = false;
            }
            logMessage(milliseconds2, isImportantMessage);
        }
    }

    @Override
    public final void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // Errors reported on cancelled loads are dropped without counting them.
        if (wasCanceled) {
            return;
        }
        int loadErrors = ++session.loadErrors;
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        // The counter is increased before the cap is checked, so errors beyond the cap (40 is
        // passed with the key) are still counted but not written.
        if (loadErrors > (int) AppSettings.getLong("caja_negra.max_errores_carga", 40, 0, 1000)) {
            return;
        }
        String phase = NetProbeKt.phaseName(mediaLoadData.dataType);
        Uri uri = loadEventInfo.uri;
        String shortenUrl = NetProbeKt.shortenUrl(uri);
        long durationMs = loadEventInfo.loadDurationMs;
        String errorText = NetProbeKt.describeError(error);
        logMessage("CARGA✗ " + phase + " " + shortenUrl + " tras " + durationMs + " ms: " + errorText, true);
    }

    @Override
    public final void onTracksChanged(AnalyticsListener.EventTime eventTime, Tracks tracks) {
        ArrayList tracksInfo = new ArrayList<>();
        Iterator groups = tracks.getGroups().listIterator(0);
        boolean isInteresting = false;
        while (groups.hasNext()) {
            Tracks.Group group = (Tracks.Group) groups.next();
            int type = group.getMediaTrackGroup().type;
            // Only video tracks (type 2) and audio tracks (type 1) are listed; text and other
            // track types are skipped.
            if (type != 2 && type != 1) {
                continue;
            }
            int trackCount = group.length;
            for (int i = 0; i < trackCount; i++) {
                int support = group.getTrackSupport(i);
                // Support level 4 is C.FORMAT_HANDLED; any other level makes the whole line
                // important.
                if (support != 4) {
                    isInteresting = true;
                }
                TrackGroup trackGroup = group.getMediaTrackGroup();
                StringBuilder sb = new StringBuilder(trackGroup.type == 2 ? "vídeo " : "sonido ");
                NetProbeKt netProbe = BlackBoxRecorder.netProbe;
                Format format = trackGroup.getFormat(i);
                sb.append(NetProbeKt.formatTrack(format));
                // Levels 0 to 3 map to unsupported type, unsupported subtype, unsupported DRM and
                // exceeding the device's capabilities; any other unhandled level is shown as its
                // number in parentheses.
                sb.append(support != 4 ? " ✗ ".concat(support != 0 ? support != 1 ? support != 2 ? support != 3 ? "(" + support + ")" : "(supera al teléfono)" : "(cifrado que no sabe)" : "(formato que no sabe)" : "(tipo que no sabe)") : " ✓");
                sb.append(group.isTrackSelected(i) ? " (elegida)" : "");
                tracksInfo.add(sb.toString());
            }
        }
        if (!tracksInfo.isEmpty()) {
            String trackInfoText = CollectionsKt.joinToString(tracksInfo, " · ", "", "", -1, "...", null);
            NetProbeKt netProbe2 = BlackBoxRecorder.netProbe;
            // The text is cut to the max_texto setting minus 8, which is the length of the
            // "pistas: " prefix. Example: with 240, 232 characters of track text remain, so the
            // full line stays at 240.
            logMessage("pistas: " + kotlin.text.StringsKt.take(trackInfoText, (int) AppSettings.getLong("caja_negra.max_texto", 240, 80, 2000) - 8), isInteresting);
        }
    }

    @Override
    public final void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int elapsedMs, long bytes, long bitrateEstimate) {
        long nowMs = SystemClock.elapsedRealtime() - session.startElapsedMs;
        // lastCutMs holds the last bitrate that was logged; a change counts as substantial when
        // the new estimate is more than 1.5 times it or less than two thirds of it. Example:
        // 4000000 logged before, so only an estimate above 6000000 or below 2666666 qualifies.
        long previousMeasure = session.lastCutMs;
        boolean isSubstantialChange = previousMeasure <= 0L || bitrateEstimate > (previousMeasure * 3) / 2 || bitrateEstimate < (previousMeasure * 2) / 3;
        long lastMeasureMs = session.imageLoadMs;
        // imageLoadMs holds the time of the last logged estimate. The first estimate is always
        // logged; before the first frame it is logged every 3 s; after that, only on a substantial
        // change at least 30 s after the last one.
        if (lastMeasureMs < 0L || (session.imageMs < 0L && nowMs - lastMeasureMs >= 3000L) || (isSubstantialChange && nowMs - lastMeasureMs >= 30000L)) {
            session.imageLoadMs = nowMs;
            session.lastCutMs = bitrateEstimate;
            NetProbeKt netProbe = BlackBoxRecorder.netProbe;
            // Bits per second are divided by one million; Locale.ROOT keeps a dot as the decimal
            // separator. Example: 4500000 gives "4.5 Mbps".
            String megabits = String.format(Locale.ROOT, "%.1f Mbps", Arrays.copyOf(new Object[]{Double.valueOf(bitrateEstimate / 1000000.0d)}, 1));
            logStatusLine(this, "velocidad medida ~" + megabits);
        }
    }

    @Override
    public final void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        long nowMs = SystemClock.elapsedRealtime() - session.startElapsedMs;
        long lastEventMs = session.lastEventMs;
        // Dropped-frame reports are written at most once every 20 s; a negative lastEventMs means
        // none has been written yet.
        if (lastEventMs >= 0L && nowMs - lastEventMs < 20000L) {
            return;
        }
        session.lastEventMs = nowMs;
        logStatusLine(this, "cuadros tirados: " + droppedFrames + " en " + elapsedMs + " ms");
    }

    @Override
    public final void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {
        logMessage("descodificador de vídeo " + decoderName + " (" + initializationDurationMs + " ms)", true);
    }

    @Override
    public final void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        logStatusLine(this, "vídeo " + NetProbeKt.formatTrack(format));
    }

    @Override
    public final void onVideoCodecError(AnalyticsListener.EventTime eventTime, Exception error) {
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        logMessage("DESCODIFICADOR de vídeo✗ " + NetProbeKt.describeError(error), true);
        int playerId = this.playerId;
        long previousOpenedAt = this.previousOpenedAt;
        // Walk down the cause chain, at most 8 levels.
        Throwable rootCause = error;
        int depth = 0;
        while (depth < 8) {
            Throwable cause = rootCause.getCause();
            // A cause that points to itself ends the walk, and the depth limit also guards against
            // long or cyclic chains.
            if (cause == null || cause == rootCause) {
                break;
            }
            depth++;
            rootCause = cause;
        }
        StackTraceElement[] stackTrace = rootCause.getStackTrace();
        List frames;
        // Only the first three frames of the root cause's stack are kept; a shorter stack is used
        // whole.
        if (3 < stackTrace.length) {
            ArrayList firstFrames = new ArrayList<>(3);
            int taken = 0;
            for (int i = 0; i < stackTrace.length; i++) {
                firstFrames.add(stackTrace[i]);
                if (++taken == 3) {
                    break;
                }
            }
            frames = firstFrames;
        } else {
            frames = ArraysKt.toList(stackTrace);
        }
        // The frames are joined with "<" so that callers read right to left, each frame formatted
        // by the given transform.
        final String traceInfo = CollectionsKt.joinToString(frames, "<", "", "", -1, "...", new u7.k_2(5));
        boolean isDecoderInitError = error instanceof MediaCodecRenderer.DecoderInitializationException;
        // Codec name and diagnostic info come from the top-level error when it is a
        // DecoderInitializationException, while the error code comes from the root cause when that
        // is a MediaCodec.CodecException.
        MediaCodecRenderer.DecoderInitializationException initError = isDecoderInitError ? (MediaCodecRenderer.DecoderInitializationException) error : null;
        MediaCodec.CodecException codecException = rootCause instanceof MediaCodec.CodecException ? (MediaCodec.CodecException) rootCause : null;
        MediaCodecInfo codecInfo;
        final String codecName = (initError == null || (codecInfo = initError.codecInfo) == null) ? null : codecInfo.name;
        // The code is followed by " pasajero" when the codec reports the error as transient and by
        // " recuperable" when it reports it as recoverable.
        final String codecError = codecException != null ? "código " + codecException.getErrorCode() + (codecException.isTransient() ? " pasajero" : "") + (codecException.isRecoverable() ? " recuperable" : "") : null;
        String rawDiagnostic;
        String diagnosticInfo = (initError == null || (rawDiagnostic = initError.diagnosticInfo) == null) ? null : "diag " + kotlin.text.StringsKt.take(rawDiagnostic, 40);
        String playerInfo = "reproductor " + playerId + (previousOpenedAt >= 0L ? ", el anterior nació " + previousOpenedAt + " ms antes" : "");
        Set set = BlackBoxRecorder.activeRecorders;
        Integer size;
        // The shared set of active recorders is read under its own lock, because other sessions
        // may add or remove entries concurrently.
        synchronized (set) {
            size = set.size();
        }
        String causeMessage = "aperturas abiertas " + size;
        String simpleName = rootCause.getClass().getSimpleName();
        String message = rootCause.getMessage();
        String messageInfo;
        // A null or blank message is shown as "(sin mensaje)"; otherwise the first 60 characters
        // are kept.
        if (message != null && !kotlin.text.StringsKt.isBlank(message)) {
            messageInfo = kotlin.text.StringsKt.take(message, 60);
        } else {
            messageInfo = "(sin mensaje)";
        }
        // filterNotNull drops the parts that could not be determined, so the breakdown lists only
        // what is known, in a fixed order.
        List breakdownList = ArraysKt.filterNotNull(new String[]{codecName, codecError, diagnosticInfo, playerInfo, causeMessage, simpleName + ": " + messageInfo, "en " + kotlin.text.StringsKt.take(traceInfo, 90)});
        logMessage("DESCODIFICADOR, el porqué: " + CollectionsKt.joinToString(breakdownList, " · ", "", "", -1, "...", null), true);
    }

    @Override
    public final void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {
        logStatusLine(this, "descodificador de sonido " + decoderName + " (" + initializationDurationMs + " ms)");
    }

    @Override
    public final void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        logStatusLine(this, "sonido " + NetProbeKt.formatTrack(format));
    }

    @Override
    public final void onAudioCodecError(AnalyticsListener.EventTime eventTime, Exception error) {
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        logMessage("DESCODIFICADOR de sonido✗ " + NetProbeKt.describeError(error), true);
    }

    @Override
    public final void onAudioSinkError(AnalyticsListener.EventTime eventTime, Exception error) {
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        logMessage("SALIDA de sonido✗ " + NetProbeKt.describeError(error), true);
    }

    @Override
    public final void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        BlackBoxRecorder session = this.session;
        // The first frame fixes imageMs, which switches stall, load and bandwidth logging out of
        // startup mode; later first-frame callbacks, for example after a new output, only log
        // "imagen otra vez".
        if (session.imageMs < 0L) {
            session.imageMs = SystemClock.elapsedRealtime() - session.startElapsedMs;
            logMessage("PRIMERA IMAGEN", true);
        } else {
            logMessage("imagen otra vez", true);
        }
    }

    @Override
    public final void onVideoDisabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderStats) {
        NetProbeKt netProbe = BlackBoxRecorder.netProbe;
        logStatusLine(this, "cuadros de ese vídeo: " + NetProbeKt.describeCounts(decoderStats));
    }
}
