/*
 * Tallies ExoPlayer's media load results on a PlayerActivity. Each completed load increments
 * okChunks and adds its bytes to bytesDownloaded. Each failed load that was not cancelled
 * increments badChunks and appends a short error code to the activity's codes list. The counters
 * are atomic, and the list is only written inside a block synchronized on the list itself.
 */
package app.stream;

import androidx.media3.datasource.HttpDataSource;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import com.dorvaro.mirror.PlayerActivity;

import java.io.IOException;
import java.util.List;
import app.mirror.tasks.StringUtils;

public final class PlaybackLoadErrorListener implements AnalyticsListener {
    public final PlayerActivity activity;

    public PlaybackLoadErrorListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onLoadError(AnalyticsListener.EventTime channelAction, LoadEventInfo dataSpec, MediaLoadData mediaLoadData, IOException iOException, boolean z) {
        iOException.getClass();
        // In AnalyticsListener this flag is wasCanceled, so cancelled loads are not counted as
        // failures.
        if (z) {
            return;
        }
        this.activity.badChunks.incrementAndGet();
        HttpDataSource.InvalidResponseCodeException httpDataSource$InvalidResponseCodeException = iOException instanceof HttpDataSource.InvalidResponseCodeException ? (HttpDataSource.InvalidResponseCodeException) iOException : null;
        // An HTTP status error is recorded as its code, for example "404"; any other IOException
        // is recorded as its class's simple name, cut to 20 characters.
        String obj = httpDataSource$InvalidResponseCodeException != null ? Integer.valueOf(httpDataSource$InvalidResponseCodeException.responseCode).toString() : null;
        if (obj == null) {
            obj = StringUtils.truncate(iOException.getClass().getSimpleName(), 20);
        }
        List list = this.activity.codes;
        list.getClass();
        synchronized (list) {
            // At most 12 codes are kept; later failures still count in badChunks but add no code.
            if (this.activity.codes.size() < 12) {
                this.activity.codes.add(obj);
            }
        }
    }

    @Override
    public final void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo dataSpec, MediaLoadData mediaLoadData) {
        this.activity.okChunks.incrementAndGet();
        this.activity.bytesDownloaded.addAndGet(dataSpec.bytesLoaded);
    }
}
