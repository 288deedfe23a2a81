package app.stream;

import android.net.Uri;
import android.os.SystemClock;

import com.dorvaro.mirror.PlayerActivity;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.List;

/**
 * Escucha al reproductor y anota en el registro de depuración qué pasa:
 * estados, carga, errores, trozos, pistas, saltos y las listas de los canales.
 */
public final class PlayerEventLogger implements AnalyticsListener {
    /**
     * Fields stay public and final, so every callback reads the same player and activity.
     */
    public final ExoPlayer player;
    public final PlayerActivity activity;
    public final long startTime;

    public PlayerEventLogger(PlayerActivity activity, ExoPlayer player) {
        this.player = player;
        this.activity = activity;
        // uptimeMillis is monotonic and ignores wall-clock changes, so every stamp shares one base
        // set at construction.
        this.startTime = SystemClock.uptimeMillis();
    }

    /**
     * Time since construction, e.g. a start at 1000 and a call at 3500 gives "+2500ms".
     */
    public final String elapsedMillis() {
        return "+" + (SystemClock.uptimeMillis() - startTime) + "ms";
    }

    @Override
    public final void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int state) {
        activity.l0("ESTADO " + elapsedMillis() + " " + state + " pos=" + player.getCurrentPosition()
                + " buf=" + player.getBufferedPosition() + " offset=" + player.getCurrentLiveOffset()
                + " dur=" + player.getDuration());
    }

    @Override
    public final void onIsLoadingChanged(AnalyticsListener.EventTime eventTime, boolean isLoading) {
        activity.l0("CARGA " + elapsedMillis() + " " + isLoading + " pos=" + player.getCurrentPosition()
                + " buf=" + player.getBufferedPosition());
    }

    @Override
    public final void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo,
                        MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        String elapsed = elapsedMillis();
        Uri uri = loadEventInfo.uri;
        String lastPathSegment;
        // Only the last path segment is logged, its last 28 characters; a null Uri or one with no
        // path segment gives "?".
        String trozo = uri != null
                && (lastPathSegment = uri.getLastPathSegment()) != null
                ? StringsKt.takeLast(lastPathSegment, 28) : "?";
        // getMessage can be null; the literal text "null" is then logged in place of a shortened
        // message.
        String message = error.getMessage();
        activity.l0("TROZO " + elapsed + " error " + trozo + " "
                + error.getClass().getSimpleName() + ": "
                + (message != null
                ? kotlin.text.StringsKt.take(message, 60) : null));
    }

    @Override
    public final void onTracksChanged(AnalyticsListener.EventTime eventTime, Tracks tracks) {
        // Each track group is mapped by ViewRectMapper(4) and the results are joined with "
        // | ".
        activity.l0("PISTAS " + elapsedMillis() + " "
                + CollectionsKt.joinToString(tracks.getGroups(), " | ", "", "", -1, "...",
                new ViewRectMapper(4)));
    }

    @Override
    public final void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition,
                        int reason) {
        // Only the position in ms of each position is logged, joined by an arrow, followed by the numeric
        // reason.
        activity.l0("SALTO " + elapsedMillis() + " "
                + oldPosition.positionMs + " \u2192 " + newPosition.positionMs
                + " raz\u00f3n=" + reason);
    }

    @Override
    public final void onTimelineChanged(AnalyticsListener.EventTime eventTime, int reason) {
        Timeline timeline = player.getCurrentTimeline();
        // An empty timeline yields no item, so the method returns before logging anything.
        Object item = timeline.isEmpty() ? null
                : timeline.getWindow(player.getCurrentMediaItemIndex(), new Timeline.Window(), 0L).manifest;
        HlsManifest mediaItem = item instanceof HlsManifest ? (HlsManifest) item : null;
        if (mediaItem == null) return;
        HlsMediaPlaylist playlist = mediaItem.mediaPlaylist;
        List trozos = playlist.segments;
        String elapsed = elapsedMillis();
        HlsMediaPlaylist.SegmentBase last = (HlsMediaPlaylist.Segment) CollectionsKt.lastOrNull(trozos);
        String lastUri = last != null && last.url != null ? StringsKt.takeLast(last.url, 40) : null;
        // durationUs, targetDurationUs and startOffsetUs go through integer division by 1000 before their suffix; with durationUs = 6000000 the
        // line shows dur=6000ms.
        activity.l0("LISTA " + elapsed
                + " seq=" + playlist.mediaSequence
                + " trozos=" + trozos.size()
                + " dur=" + playlist.durationUs/1000 + "ms"
                + " td=" + playlist.targetDurationUs/1000 + "ms"
                + " disc=" + playlist.discontinuitySequence
                + " fin=" + playlist.hasEndTag
                + " ini=" + playlist.startOffsetUs / 1000
                + " pos=" + player.getCurrentPosition()
                + " buf=" + player.getBufferedPosition()
                + " variantes=" + mediaItem.multivariantPlaylist.variants.size()
                + " extinf=" + CollectionsKt.joinToString(CollectionsKt.takeLast(trozos, 6),
                "," , "", "", -1, "...", new ViewRectMapper(5))
                + " ult=" + lastUri);
    }

    @Override
    public final void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo,
                        MediaLoadData mediaLoadData) {
        String elapsed = elapsedMillis();
        Uri uri = loadEventInfo.uri;
        String lastPathSegment;
        String trozo = uri != null
                && (lastPathSegment = uri.getLastPathSegment()) != null
                ? StringsKt.takeLast(lastPathSegment, 28) : "?";
        // Data type 4 is labelled "lista" and every other type "llega"; load time and bytes get
        // the ms and B suffixes.
        activity.l0("TROZO " + elapsed + " "
                + (mediaLoadData.dataType == 4 ? "lista" : "llega") + " " + trozo + " "
                + loadEventInfo.loadDurationMs + "ms " + loadEventInfo.bytesLoaded
                + "B media=" + mediaLoadData.mediaStartTimeMs + "-" + mediaLoadData.mediaEndTimeMs
                + " pista=" + mediaLoadData.trackType);
    }

    @Override
    public final void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo,
                        MediaLoadData mediaLoadData) {
        // Solo las peticiones de trozos de media (tipo 1).
        if (mediaLoadData.dataType == 1) {
            String elapsed = elapsedMillis();
            Uri uri = loadEventInfo.uri;
            String lastPathSegment;
            String trozo = uri != null
                    && (lastPathSegment = uri.getLastPathSegment()) != null
                    ? StringsKt.takeLast(lastPathSegment, 28) : "?";
            // Logged as "pide"; completed loads are logged by onLoadCompleted as "llega" or "lista".
            activity.l0("TROZO " + elapsed + " pide " + trozo
                    + " media=" + mediaLoadData.mediaStartTimeMs + "-" + mediaLoadData.mediaEndTimeMs);
        }
    }
}
