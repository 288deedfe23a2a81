/*
 * Handles one ExoPlayer's state changes and errors for PlayerActivity. It keeps every parameter
 * the stream was opened with, so a failed load can be retried as a new PlaybackRequest. When the
 * player is READY, it marks the image as shown, clears the status and loading indicator, records
 * the source tag, reports success and may start a cutoff timer. On an error it logs the cause and
 * then tries, in order: a live resync, a handler retry when no MediaSource was given, failover,
 * preparing the same player again, a fresh scrape from another server, and finally a message for
 * the user. The player passed in as lifecycleOwner is the one that gets resynced and prepared
 * again.
 */
package app.stream;

import android.net.Uri;
import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;

import com.dorvaro.mirror.PlayerActivity;

import org.json.JSONObject;

import androidx.media3.exoplayer.source.MediaSource;
import kotlin.jvm.internal.Intrinsics;
import androidx.media3.exoplayer.ExoPlayer;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PlaybackListener2 implements Player.Listener {
    public final PlayerActivity activity;
    public final ExoPlayer lifecycleOwner;
    public final MediaSource sourceLoader;
    public final String url;
    public final String referer;
    public final String channelName;
    public final String category;
    public final String logoUrl;
    public final String backupUrl;
    public final String streamKey;
    public final JSONObject extras;
    public final String sourceName;
    public final boolean isRecording;

    public PlaybackListener2(PlayerActivity playerActivity, ExoPlayer lifecycleOwner, MediaSource sourceLoader, String url, String referer, String channelName, String category, String logoUrl, String backupUrl, String streamKey, JSONObject extras, String sourceName, boolean isRecording) {
        this.activity = playerActivity;
        this.lifecycleOwner = lifecycleOwner;
        this.sourceLoader = sourceLoader;
        this.url = url;
        this.referer = referer;
        this.channelName = channelName;
        this.category = category;
        this.logoUrl = logoUrl;
        this.backupUrl = backupUrl;
        this.streamKey = streamKey;
        this.extras = extras;
        this.sourceName = sourceName;
        this.isRecording = isRecording;
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        // State 2 is Player.STATE_BUFFERING. Buffering after the image has been shown increments
        // generationCounter.
        if (i == 2 && this.activity.imageShown) {
            this.activity.generationCounter.incrementAndGet();
        }
        // State 3 is Player.STATE_READY.
        if (i == 3) {
            // imageShown is set on the first READY and never cleared here. onPlayerError uses it
            // to tell a cut during playback from a failure to start.
            this.activity.imageShown = true;
            PlayerActivity playerActivity = this.activity;
            playerActivity.isPhoneSource = false;
            playerActivity.setStatus("");
            this.activity.setLoadingVisible(false);
            this.activity.logDebug("READY directo ✓");
            PlayerActivity playerActivity2 = this.activity;
            String tag = "tvlibre";
            // With failover on, the tag comes from the plan step at stepIndex when that lookup
            // gives a step with a non-null first part. Otherwise cocinaTag2 may replace it, and "tvlibre"
            // is the default.
            if (playerActivity2.canFailover) {
                kotlin.Triple step = (kotlin.Triple) CollectionsKt.getOrNull(playerActivity2.planSteps, playerActivity2.stepIndex);
                if (step != null && step.getFirst() != null) {
                    tag = (String) step.getFirst();
                }
            } else if (!StringsKt.isBlank(playerActivity2.cocinaTag2)) {
                tag = playerActivity2.cocinaTag2;
            }
            PlayerActivity.updateCookingTag(playerActivity2, tag);
            this.activity.sendReport("SE VE", "arrancó", "");
            PlayerActivity playerActivity3 = this.activity;
            // The timer starts at most once, because sessionStarted guards it, and only with
            // failover on and a positive cutoff. errorCount is set to the cutoff seconds before
            // timerTask is posted.
            if (playerActivity3.canFailover && RecipeResolver.cutoffSeconds() > 0 && !playerActivity3.sessionStarted) {
                playerActivity3.sessionStarted = true;
                playerActivity3.errorCount = RecipeResolver.cutoffSeconds();
                View view = playerActivity3.testTimer;
                if (view == null) {
                    // testTimer is a late-initialized view; if it is still unset, this throws
                    // instead of showing the timer.
                    Intrinsics.throwUninitializedPropertyAccessException("testTimer");
                    throw null;
                }
                view.setVisibility(View.VISIBLE);
                playerActivity3.mainHandler2.post(playerActivity3.timerTask);
                return;
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        HttpDataSource.HttpDataSourceException exception;
        DataSpec dataSpec;
        Uri uri;
        String lastPathSegment;
        String str;
        playbackException.getClass();
        Throwable cause = playbackException.getCause();
        // Only HTTP data-source failures carry a request URI. Its last path segment, cut to 40
        // characters, is appended to the log line.
        if (cause instanceof HttpDataSource.HttpDataSourceException) {
            exception = (HttpDataSource.HttpDataSourceException) cause;
        } else {
            exception = null;
        }
        // For example, a failed HTTP request whose URI ends in /live/seg123.ts adds " en
        // seg123.ts". Other causes, and URIs with no path segment, add nothing.
        if (exception != null && (dataSpec = exception.dataSpec) != null && (uri = dataSpec.uri) != null && (lastPathSegment = uri.getLastPathSegment()) != null) {
            str = " en " + StringsKt.take(lastPathSegment, 40);
        } else {
            str = "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("ERROR directo: ").append(playbackException.getErrorCodeName()).append(" — ");
        sb.append(playbackException.getMessage()).append(" — causa: ");
        Throwable cause2 = playbackException.getCause();
        // A missing cause prints as null in the log line instead of failing.
        sb.append(cause2 != null ? cause2.getClass().getSimpleName() : null);
        sb.append(": ");
        Throwable cause3 = playbackException.getCause();
        sb.append(cause3 != null ? cause3.getMessage() : null);
        sb.append(str);

        PlayerActivity playerActivity;
        this.activity.logDebug(sb.toString());
        // Each handler from here on returns true when it takes over, which ends this method. The
        // order matters, because each later step runs only after the earlier ones have declined.
        if (PlayerActivity.resyncOnBehindLive(this.activity, this.lifecycleOwner, playbackException)) {
            return;
        }
        // The handler retry runs only when no MediaSource was given. It gets a PlaybackRequest
        // rebuilt from the stored parameters, with 1 as its last argument.
        if (this.sourceLoader == null) {
            playerActivity = this.activity;
            if (PlayerActivity.handlePlaybackError(playerActivity, this.lifecycleOwner, playbackException, new PlaybackRequest(playerActivity, this.url, this.referer, this.channelName, this.category, this.logoUrl, this.backupUrl, this.streamKey, this.extras, this.sourceName, this.isRecording, 1))) {
                return;
            }
        }
        playerActivity = this.activity;
        Throwable cause4 = playbackException.getCause();
        // failReason is the error code name, followed by " / " and the cause's simple class name
        // when there is a cause. The retry logs and the reports below use it.
        playerActivity.failReason = playbackException.getErrorCodeName().concat(cause4 != null ? " / ".concat(cause4.getClass().getSimpleName()) : "");
        playerActivity = this.activity;
        // With failover on, the path taken depends on whether the image had been shown, and
        // nothing below runs.
        if (playerActivity.canFailover) {
            if (playerActivity.imageShown) {
                playerActivity.failoverToNextKitchen("se cortó reproduciendo: " + playbackException.getErrorCodeName());
                return;
            } else {
                playerActivity.failoverOnLoadError("el reproductor no pudo con el enlace: " + playbackException.getErrorCodeName());
                return;
            }
        }
        // Local retries apply only when the stream never started, the url is not a /grabaciones/
        // path, the activity is not finishing and no seek is pending.
        if (!playerActivity.imageShown && !StringsKt.contains(this.url, "/grabaciones/", false) && !playerActivity.isFinishing() && !playerActivity.hasPendingSeek) {
            // motor.relistados, read through AppSettings.getLong with default 1 and the bounds 0
            // and 5, caps how many times the same player is prepared again, and attemptCount3
            // counts them. With the default, one re-prepare happens before the scrape fallback is
            // tried.
            if (playerActivity.attemptCount3 < (int) AppSettings.getLong("motor.relistados", 1L, 0L, 5L)) {
                final int i = ++playerActivity.attemptCount3;
                final int max = (int) AppSettings.getLong("motor.relistados", 1L, 0L, 5L);
                playerActivity.logDebug("RELISTAR " + i + " de " + max + ": vuelvo a pedir la lista (por " + playerActivity.failReason + ")");
                this.lifecycleOwner.prepare();
                this.lifecycleOwner.setPlayWhenReady(true);
                return;
            }
            final String str2 = playerActivity.currentUrl2;
            // The scrape fallback needs currentUrl2 and a mode that is not direct, and it is
            // capped by getStallRetries(), with attemptCount2 counting the tries. It restarts the
            // session for the channel and scrapes that URL again.
            if (!playerActivity.canFailover && !playerActivity.directMode && playerActivity.attemptCount2 < PlayerActivity.getStallRetries() && str2 != null) {
                playerActivity.attemptCount2++;
                playerActivity.sendReport("ERROR", "no arrancó (" + playerActivity.failReason + ") → reintento solo con otro servidor", "");
                playerActivity.logDebug("RESCATE → raspado " + playerActivity.attemptCount2 + " de " + PlayerActivity.getStallRetries());
                playerActivity.setStatus(AppSettings.getString("reproductor.probando_otro", "Ese servidor no responde. Probando otro…"));
                playerActivity.startSession(playerActivity.channelName, str2);
                playerActivity.startLocalScrape(str2, null);
                return;
            }
        }
        playerActivity = this.activity;
        StringBuilder sb2 = new StringBuilder();
        // This is reached when every retry path declined or ran out. The report says whether
        // playback was cut partway through or never started.
        sb2.append(playerActivity.imageShown ? "se cortó a mitad: " : "no arrancó: ").append(this.activity.failReason);

        playerActivity.sendReport("ERROR", sb2.toString(), "");
        this.activity.setLoadingVisible(false);
        final PlayerActivity playerActivity25 = this.activity;
        String message;
        // The message depends on whether url is a /grabaciones/ path. Both texts come from
        // AppSettings, with the literals as defaults.
        if (StringsKt.contains(this.url, "/grabaciones/", false)) {
            message = AppSettings.getString("reproductor.grabacion_fallo", "No se pudo reproducir esta grabación.");
        } else {
            message = AppSettings.getString("reproductor.no_disponible", "Este canal no está disponible en este momento.\nVuelve más tarde.");
        }
        playerActivity25.setStatus(message);
    }
}
