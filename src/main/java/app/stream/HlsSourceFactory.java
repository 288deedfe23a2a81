/*
 * A MediaSource.Factory that sends HLS items to an HLS factory and everything else to a
 * progressive factory, both reading through the same DataSource factory. The DRM and load-error
 * setters are passed on to both, so the two paths stay configured alike. The HLS factory parses
 * playlists through HlsParser, which receives the given task.
 */
package app.stream;

import androidx.media3.exoplayer.hls.HlsMediaSource;

import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.extractor.DefaultExtractorsFactory;
import kotlin.jvm.functions.Function0;
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistParserFactory;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public final class HlsSourceFactory implements MediaSource.Factory {
    public final ProgressiveMediaSource.Factory defaultFactory;
    public final HlsMediaSource.Factory hlsFactory;

    public HlsSourceFactory(DataSource.Factory dataSourceFactory, Function0 task) {
        this.defaultFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory());
        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
        // The second argument makes the extractor expose CEA-608 captions even when the playlist
        // declares none.
        factory.setExtractorFactory(new androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory(1, true));
        factory.setPlaylistParserFactory(new HlsParser(task));
        this.hlsFactory = factory;
    }

    @Override
    public final MediaSource createMediaSource(MediaItem entry) {
        entry.getClass();
        MediaItem.LocalConfiguration location = entry.localConfiguration;
        // content type 2 is HLS
        if (location != null && Util.inferContentTypeForUriAndMimeType(location.uri, location.mimeType) == 2) {
            return this.hlsFactory.createMediaSource(entry);
        }
        MediaSource session = this.defaultFactory.createMediaSource(entry);
        session.getClass();
        return session;
    }

    @Override
    public final MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmProvider) {
        drmProvider.getClass();
        this.defaultFactory.setDrmSessionManagerProvider(drmProvider);
        HlsMediaSource.Factory factory = this.hlsFactory;
        factory.getClass();
        factory.setDrmSessionManagerProvider(drmProvider);
        return this;
    }

    @Override
    public final MediaSource.Factory setLoadErrorHandlingPolicy(androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy defaultLoadErrorPolicy) {
        // This shares applyLoadErrorPolicy so both factories always get the same policy.
        applyLoadErrorPolicy(defaultLoadErrorPolicy);
        return this;
    }

    public final void applyLoadErrorPolicy(androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy defaultLoadErrorPolicy) {
        defaultLoadErrorPolicy.getClass();
        this.defaultFactory.setLoadErrorHandlingPolicy(defaultLoadErrorPolicy);
        HlsMediaSource.Factory factory = this.hlsFactory;
        factory.getClass();
        factory.setLoadErrorHandlingPolicy(defaultLoadErrorPolicy);
    }

    /** Progressive streams and HLS, the two kinds this factory builds. */
    @Override
    public final int[] getSupportedTypes() {
        return new int[]{androidx.media3.common.C.CONTENT_TYPE_OTHER, androidx.media3.common.C.CONTENT_TYPE_HLS};
    }
}
