/*
 * Load error policy for the player in PlayerActivity that reads the activity's state on each call.
 * The retry count comes from the base policy, built with 0, while resumeEnabled is set, and is 1
 * otherwise. HTTP 401, 403 or 410 also mark the current stream info as refreshing. The retry delay
 * itself always comes from the base policy.
 */
package app.stream;

import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import com.dorvaro.mirror.PlayerActivity;

public final class PlayerRetryPolicy extends DefaultLoadErrorHandlingPolicy {
    public final PlayerActivity activity;

    public PlayerRetryPolicy(PlayerActivity playerActivity) {
        super(0);
        this.activity = playerActivity;
    }

    @Override
    public final int getMinimumLoadableRetryCount(int i) {
        return this.activity.resumeEnabled ? super.getMinimumLoadableRetryCount(i) : 1;
    }

    @Override
    public final long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo op) {
        // Only HTTP status errors are inspected; other load errors go straight to the base delay.
        HttpDataSource.InvalidResponseCodeException invalidResponse = op.exception instanceof HttpDataSource.InvalidResponseCodeException ? (HttpDataSource.InvalidResponseCodeException) op.exception : null;
        if (invalidResponse != null) {
            int code = invalidResponse.responseCode;
            // expired or rejected links make the source refresh itself
            if (code == 401 || code == 403 || code == 410) {
                VideoSource videoSource = this.activity.streamInfo;
                if (videoSource != null) {
                    videoSource.refreshing = true;
                }
            }
        }
        return super.getRetryDelayMsFor(op);
    }
}
