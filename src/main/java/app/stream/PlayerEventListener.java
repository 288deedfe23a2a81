/*
 * Logs player events to the activity's debug log and records video decoder, first-frame and
 * video-format details in activity.sessionCounters, a PlaybackStats. The decoder and format
 * callbacks fill stats fields. onRenderedFirstFrame also closes two timers that the activity
 * holds, dropStartTime and jumpStartTime: it logs the elapsed uptime (plus requests and kilobytes
 * since a jump) and resets each to zero. The load callbacks only write to the log, and they tell
 * subtitle loads apart by text track type or a "/vod/sub/" path.
 */
package app.stream;

import android.net.Uri;
import android.os.SystemClock;

import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.HttpDataSource;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.DecoderReuseEvaluation;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;

import com.dorvaro.mirror.PlayerActivity;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Escribe los eventos del reproductor en el registro de depuración y anota en las estadísticas
 * de la sesión el decodificador de vídeo, el primer fotograma y el formato de vídeo.
 * También informa de imágenes tiradas, errores del decodificador, de reproducción y de carga,
 * y de las descargas de subtítulos.
 */
public final class PlayerEventListener implements AnalyticsListener {

    /**
     * Shared with the activity, whose session counters, timers and traffic totals are read and
     * reset by these callbacks.
     */
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializationDurationMs) {
        PlayerActivity.log("VIDEO decodificador " + decoderName + " (" + initializationDurationMs + " ms)");
        PlaybackStats stats = activity.sessionCounters;
        stats.decoderName = decoderName;
        String lower = decoderName.toLowerCase(Locale.ROOT);
        // Lowercased names that start with c2.android. or omx.google., or contain ffmpeg or .sw.,
        // count as "software" and any other as "chip"; e.g. "C2.Android.AVC.Decoder" gives
        // software, "c2.vendor.avc.decoder" gives chip.
        stats.decoderType = (StringsKt.startsWith(lower, "c2.android.", false) || StringsKt.startsWith(lower, "omx.google.", false)
                || kotlin.text.StringsKt.contains(lower, "ffmpeg", false) || kotlin.text.StringsKt.contains(lower, ".sw.", false)) ? "software" : "chip";
        // A negative duration is stored as 0.
        stats.decoderInitMs = initializationDurationMs < 0 ? 0L : initializationDurationMs;
    }

    @Override
    public final void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        PlaybackStats stats = activity.sessionCounters;
        long position = activity.currentPosition();
        // Kept only for the first frame of the session; a position of 0 is stored as 1 so that the
        // zero check still means "not set yet".
        if (stats.firstFrameTime == 0) {
            stats.firstFrameTime = position < 1 ? 1L : position;
        }
        stats.firstFrameSeen = true;
        // A positive dropStartTime means a recovery is pending; setting it back to 0 keeps later
        // frames from logging it again.
        if (activity.dropStartTime > 0) {
            PlayerActivity.log("RECUPERADO tras la caída en " + (SystemClock.uptimeMillis() - activity.dropStartTime) + " ms");
            activity.dropStartTime = 0L;
        }
        PlayerActivity player = activity;
        if (player.jumpStartTime > 0) {
            String jumpPositionText = PlayerActivity.formatDuration(player.jumpPosition);
            long jumpResponseMs = SystemClock.uptimeMillis() - activity.jumpStartTime;
            // Progress since the jump: requests minus requestsBaseline, and bytes shifted right by
            // 10 into kilobytes before bytesBaseline is subtracted, e.g. 2,097,152 bytes gives
            // 2048 KB.
            int requestsSinceJump = activity.totalRequests.get() - activity.requestsBaseline;
            long bytesSinceJump = (activity.totalBytes.get() >> 10) - activity.bytesBaseline;
            PlayerActivity.log("SALTO a " + jumpPositionText + ": imagen en " + jumpResponseMs + " ms · " + requestsSinceJump + " peticiones, " + bytesSinceJump + " KB");
            activity.jumpStartTime = 0L;
        }
    }

    @Override
    public final void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        PlaybackStats stats = activity.sessionCounters;
        String videoCodec = format.sampleMimeType;
        String codecName = format.codecs;
        int width = format.width;
        int height = format.height;
        // A null MIME type is stored as an empty string.
        stats.formatId = videoCodec == null ? "" : videoCodec;
        String[] parts = new String[2];
        parts[0] = codecName == null ? "" : codecName;
        // The resolution is added only when both width and height are positive.
        parts[1] = width > 0 && height > 0 ? width + "x" + height : "";
        // Solo se unen las partes que no están vacías
        Iterable candidates = kotlin.collections.CollectionsKt.listOf(parts);
        ArrayList<String> nonEmptyParts = new ArrayList<>();
        for (Object part : candidates) {
            if (((String) part).length() > 0) {
                nonEmptyParts.add((String) part);
            }
        }
        // Joined with a space and no limit (-1), e.g. "avc1.64001f" and 1920x1080 give
        // "avc1.64001f 1920x1080"; with neither part present the description is empty.
        stats.formatDescription = CollectionsKt.joinToString(nonEmptyParts, " ", "", "", -1, "...", null);
    }

    @Override
    public final void onVideoCodecError(AnalyticsListener.EventTime eventTime, Exception decoderError) {
        PlayerActivity.log("VIDEO ERROR del decodificador: " + decoderError.getClass().getSimpleName() + " " + decoderError.getMessage());
    }

    @Override
    public final void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs) {
        PlayerActivity.log("VIDEO se tiraron " + droppedFrames + " imágenes en " + elapsedMs + " ms (en " + PlayerActivity.formatDuration(eventTime.currentPlaybackPositionMs) + ")");
    }

    @Override
    public final void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException mediaError) {
        PlayerActivity.log("ERROR del reproductor: " + mediaError.getErrorCodeName() + " " + mediaError.getMessage());
    }

    @Override
    public final void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // Only HTTP status failures carry a response code; any other IOException leaves this null.
        HttpDataSource.InvalidResponseCodeException httpError = error instanceof HttpDataSource.InvalidResponseCodeException ? (HttpDataSource.InvalidResponseCodeException) error : null;
        // Track type 3 is the text track in media3, so subtitle failures are logged with or
        // without a status code.
        if (mediaLoadData.trackType == 3) {
            PlayerActivity.log("SUBS no bajaron: " + error.getClass().getSimpleName() + " " + (httpError != null ? Integer.valueOf(httpError.responseCode) : ""));
        } else {
            String path = loadEventInfo.uri.getPath();
            // Subtitle requests not marked as text are recognized by their path.
            if (path != null && kotlin.text.StringsKt.contains(path, "/vod/sub/", false)) {
                PlayerActivity.log("SUBS no bajaron: " + error.getClass().getSimpleName() + " " + (httpError != null ? Integer.valueOf(httpError.responseCode) : ""));
            } else {
                // Video or audio failures without an HTTP status are not logged.
                if (httpError == null) {
                    return;
                }
                PlayerActivity.log("el vídeo contestó " + httpError.responseCode);
            }
        }
    }

    @Override
    public final void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Uri uri = loadEventInfo.uri;
        String path = uri.getPath();
        // Only subtitle downloads are logged on completion, with their size, duration and host.
        if (path != null && kotlin.text.StringsKt.contains(path, "/vod/sub/", false)) {
            PlayerActivity.log("SUBS bajados: " + loadEventInfo.bytesLoaded + " B en " + loadEventInfo.loadDurationMs + " ms (" + uri.getHost() + ")");
        }
    }
}
