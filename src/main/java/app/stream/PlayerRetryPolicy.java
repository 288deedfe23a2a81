package app.stream;

import androidx.media3.datasource.HttpDataSource;

import com.dorvaro.mirror.PlayerActivity;

public final class PlayerRetryPolicy extends x4.g_2 {
    public final PlayerActivity activity;

    public PlayerRetryPolicy(PlayerActivity playerActivity) {
        super(0);
        this.activity = playerActivity;
    }

    @Override
    public final int m(int i) {
        // With resume disabled, the inherited count is ignored and 1 is returned.
        return this.activity.resumeEnabled ? super.m(i) : 1;
    }

    @Override
    public final long n(c2.k0_2 op) {
        // Only HTTP status errors are examined. With no streamInfo nothing is flagged, and the
        // inherited result is always returned.
        HttpDataSource.InvalidResponseCodeException invalidResponse = op.q instanceof HttpDataSource.InvalidResponseCodeException ? (HttpDataSource.InvalidResponseCodeException) op.q : null;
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
        return super.n(op);
    }
}
