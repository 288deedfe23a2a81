/*
 * Listens to an ad player and drives the ad session held in a DialogHolder. When playback ends it
 * fires the last item's "complete" event and closes the session through AdBreaks.finishSession; on
 * an error it sends the current item's tracking URLs with [ERRORCODE] filled in and moves on with
 * AdBreaks.advancePlayback; on each automatic or repeat item change it fires "complete" for the
 * item that just finished. It also keeps the player view's aspect ratio in step with the video.
 */
package app.stream;

import android.os.Handler;
import android.util.Log;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.ui.AspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class PlayerStateListener implements Player.Listener {
    public final AspectRatioFrameLayout aspectRatioView;
    public final DialogHolder session;
    public final androidx.media3.exoplayer.ExoPlayer player;
    public final kotlin.jvm.functions.Function1 onFinished;
    public final String logTag;

    public PlayerStateListener(AspectRatioFrameLayout calculator, DialogHolder sess, androidx.media3.exoplayer.ExoPlayer p, kotlin.jvm.functions.Function1 onDone, String tag) {
        this.aspectRatioView = calculator;
        this.session = sess;
        this.player = p;
        this.onFinished = onDone;
        this.logTag = tag;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Only state 4, Player.STATE_ENDED, matters here.
        if (state != 4) {
            return;
        }
        // The session is closed only while it is still the current one in AdBreaks, so an old
        // listener cannot end a newer session.
        if (AdBreaks.currentSession == this.session) {
            DialogHolder adSession = this.session;
            SourceInfo lastAd = (SourceInfo) CollectionsKt.lastOrNull((List) adSession.items);
            if (lastAd != null) {
                TrackingEvents tracking = lastAd.source;
                if (tracking != null) {
                    tracking.fire("complete");
                }
            }
            // cancelled is set before finishSession is called, so the session is already marked
            // when it is torn down.
            adSession.cancelled = true;
            Handler handler = AdBreaks.mainHandler;
            AdBreaks.finishSession(adSession, this.onFinished, true);
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize size) {
        int width = size.width;
        // Sizes of zero or less are reported before the video size is known and would give a zero
        // or infinite ratio, so they are ignored.
        if (width <= 0) {
            return;
        }
        int height = size.height;
        if (height <= 0) {
            return;
        }
        // The pixel aspect ratio corrects for non-square pixels. Example: 1440x1080 with ratio
        // 1.333 gives about 1.78.
        float aspectRatio = width * size.pixelWidthHeightRatio / height;
        this.aspectRatioView.setAspectRatio(aspectRatio);
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        String errorName = error.getErrorCodeName();
        StringBuilder sb = new StringBuilder();
        sb.append(this.logTag);
        String message = ": " + errorName;
        sb.append(message);
        Log.d("Pausa", sb.toString());
        Object dataList = this.session.items;
        int currentIndex = this.player.getCurrentMediaItemIndex();
        SourceInfo part = (SourceInfo) CollectionsKt.getOrNull((List) dataList, currentIndex);
        if (part != null) {
            TrackingEvents tracking = part.source;
            if (tracking != null) {
                CoroutineScope scope = VastParser.scope;
                ArrayList eventUrls = tracking.quartileUrls;
                ArrayList processedUrls = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(eventUrls, 10));
                for (Object urlTemplate : eventUrls) {
                    // Each URL template from quartileUrls gets 405 in place of [ERRORCODE] before
                    // it is sent.
                    processedUrls.add(StringsKt.replace((String) urlTemplate, "[ERRORCODE]", String.valueOf(405), false));
                }
                VastParser.sendTrackingUrls(processedUrls);
            }
        }
        Handler handler = AdBreaks.mainHandler;
        AdBreaks.advancePlayback(this.session, this.onFinished);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // Reason 0 is MEDIA_ITEM_TRANSITION_REASON_REPEAT and 1 is
        // MEDIA_ITEM_TRANSITION_REASON_AUTO; seeks and playlist changes do not mark an ad as
        // complete.
        if (reason != 0 && reason != 1) {
            return;
        }
        Object dataList = this.session.items;
        int indexInData = this.player.getCurrentMediaItemIndex() - 1;
        // Adding the size before the modulo keeps the index non-negative when the new index is 0.
        // Example: 3 items and new index 0 give (−1 + 3) % 3 = 2, the last item; with no items,
        // validSize is 1, the index becomes 0 and getOrNull returns null.
        int dataIndex = indexInData + ((List) this.session.items).size();
        int dataSize = ((List) this.session.items).size();
        int validSize = dataSize >= 1 ? dataSize : 1;
        // Index of the item that played before the transition.
        int finalIndex = dataIndex % validSize;

        SourceInfo part = (SourceInfo) CollectionsKt.getOrNull((List) dataList, finalIndex);
        if (part != null) {
            TrackingEvents tracking = part.source;
            if (tracking != null) {
                tracking.fire("complete");
            }
        }
    }
}
