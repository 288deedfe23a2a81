/*
 * Waits for the first substantial media load on an ExoPlayer and then, once per watcher, schedules
 * a PlayerDelayedAction on the activity's playerView after the activity's bootTime delay.
 * onTracksChanged can disarm it: once any non-empty track list is reported, no later load triggers
 * the action.
 */
package app.stream;

import android.view.View;

import com.dorvaro.mirror.PlayerActivity;

public final class InitialBufferWatcher implements androidx.media3.exoplayer.analytics.AnalyticsListener {
    public final PlayerActivity activity;
    public final androidx.media3.exoplayer.ExoPlayer player;
    public final TaskAction stats;
    /**
     * Set by any tracks change with at least one group, whatever the group type, and never
     * cleared.
     */
    public boolean hasTextTracks = false;
    public boolean startedPlayback = false;

    public InitialBufferWatcher(PlayerActivity playerActivity, androidx.media3.exoplayer.ExoPlayer player, TaskAction taskAction) {
        this.activity = playerActivity;
        this.player = player;
        this.stats = taskAction;
    }

    @Override // androidx.media3.exoplayer.analytics.AnalyticsListener
    public final void onTracksChanged(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, androidx.media3.common.Tracks tracks) {
        tracks.getClass();
        if (!tracks.getGroups().isEmpty()) {
            this.hasTextTracks = true;
        }
    }

    @Override // androidx.media3.exoplayer.analytics.AnalyticsListener
    public final void onLoadCompleted(androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, androidx.media3.exoplayer.source.LoadEventInfo dataSpec, androidx.media3.exoplayer.source.MediaLoadData loadData) {
        // Acts only on media loads (type 1) of at least 200000 bytes, and only once.
        if (this.startedPlayback || this.hasTextTracks || loadData.dataType != 1 || dataSpec.bytesLoaded < 200000) {
            return;
        }
        // Set before posting, so loads that complete while the action is pending return early.
        this.startedPlayback = true;
        PlayerActivity playerActivity = this.activity;
        View playerView = playerActivity.playerView;
        if (playerView != null) {
            playerView.postDelayed(new PlayerDelayedAction(playerActivity, this.player, this, dataSpec, this.stats, 1), playerActivity.bootTime);
        } else {
            // playerView is uninitialized here, so this call throws and nothing is scheduled.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerView");
            throw null;
        }
    }
}
