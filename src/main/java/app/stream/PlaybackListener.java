/*
 * Media3 analytics listener acting on the first rendered frame: it registers the player's
 * eventListener with AdBreaks when catadorName is empty, finishes any pending capture, then calls
 * enterPip.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

public final class PlaybackListener implements AnalyticsListener {
    public final PlayerActivity player;

    public PlaybackListener(PlayerActivity player) {
        this.player = player;
    }

    @Override public final void onRenderedFirstFrame(AnalyticsListener.EventTime eventFlags, Object mediaItem, long count) {
        // Throws NullPointerException on a null output object before anything else runs.
        mediaItem.getClass();

        PlayerActivity player = this.player;
        if (player.catadorName.length() == 0) AdBreaks.registerHost(player.eventListener);
        PlayerActivity.finishPendingCapture(player);
        player.enterPip();
    }
}
