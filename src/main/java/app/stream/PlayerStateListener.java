package app.stream;

import android.os.Handler;
import android.util.Log;

import androidx.media3.common.PlaybackException;
import androidx.media3.ui.AspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to an ad-break player: it completes tracking at the end, reports errors and keeps the
 * frame's aspect ratio.
 */
public final class PlayerStateListener implements i1.n0_2 {
    public final AspectRatioFrameLayout aspectRatioView;
    public final DialogHolder session;
    public final q1.a0_2 player;
    public final m7.l_2 onFinished;
    public final String logTag;

    public PlayerStateListener(AspectRatioFrameLayout calculator, DialogHolder sess, q1.a0_2 p, m7.l_2 onDone, String tag) {
        this.aspectRatioView = calculator;
        this.session = sess;
        this.player = p;
        this.onFinished = onDone;
        this.logTag = tag;
    }

    @Override
    public final void B(int state) {
        // Only state 4 (ended) is handled.
        if (state != 4) {
            return;
        }
        // Acts only while this listener's session is the current one, so a listener from an
        // earlier break does nothing.
        if (AdBreaks.currentSession == this.session) {
            DialogHolder adSession = this.session;
            AdPart lastAd = (AdPart) b7.j_2.S0((List) adSession.data);
            if (lastAd != null) {
                TrackingEvents tracking = lastAd.source;
                if (tracking != null) {
                    tracking.fire("complete");
                }
            }
            adSession.cancelled = true;
            Handler handler = AdBreaks.mainHandler;
            AdBreaks.finishSession(adSession, this.onFinished, true);
        }
    }

    @Override
    public final void a(i1.c1_2 size) {
        int width = size.a;
        if (width <= 0) {
            return;
        }
        int height = size.b;
        if (height <= 0) {
            return;
        }
        // For example, 1440x1080 with a pixel ratio of 1.333 gives about 1.777.
        float aspectRatio = width * size.c / height;
        this.aspectRatioView.setAspectRatio(aspectRatio);
    }

    @Override
    public final void C(PlaybackException error) {
        String errorName = error.a();
        StringBuilder sb = new StringBuilder();
        sb.append(this.logTag);
        String message = ": " + errorName;
        sb.append(message);
        Log.d("Pausa", sb.toString());
        Object dataList = this.session.data;
        int currentIndex = this.player.o();
        AdPart part = (AdPart) b7.j_2.N0(currentIndex, (List) dataList);
        if (part != null) {
            TrackingEvents tracking = part.source;
            if (tracking != null) {
                a8.d_2 scope = VastParser.scope;
                ArrayList eventUrls = tracking.quartileUrls;
                ArrayList processedUrls = new ArrayList<>(b7.l_2.E0(eventUrls, 10));
                for (Object urlTemplate : eventUrls) {
                    // Each quartile URL of the failing part gets 405 in place of [ERRORCODE].
                    processedUrls.add(v7.s_2.j0((String) urlTemplate, "[ERRORCODE]", String.valueOf(405), false));
                }
                VastParser.sendTrackingUrls(processedUrls);
            }
        }
        Handler handler = AdBreaks.mainHandler;
        // After an error, playback moves on regardless of whether a part was found.
        AdBreaks.advancePlayback(this.session, this.onFinished);
    }

    @Override
    public final void t(i1.c0_2 mediaItem, int reason) {
        // Only transition reasons 0 (repeat) and 1 (auto) mean the previous item played to its
        // end.
        if (reason != 0 && reason != 1) {
            return;
        }
        Object dataList = this.session.data;
        int indexInData = this.player.o() - 1;
        // Adding the size keeps the index non-negative. With 3 parts and current index 0, (-1 + 3)
        // % 3 gives 2, the last part.
        int dataIndex = indexInData + ((List) this.session.data).size();
        int dataSize = ((List) this.session.data).size();
        // Using at least 1 avoids a division by zero when the list is empty.
        int validSize = dataSize >= 1 ? dataSize : 1;
        // Index of the item that played before the transition.
        int finalIndex = dataIndex % validSize;

        AdPart part = (AdPart) b7.j_2.N0(finalIndex, (List) dataList);
        if (part != null) {
            TrackingEvents tracking = part.source;
            if (tracking != null) {
                tracking.fire("complete");
            }
        }
    }
}
