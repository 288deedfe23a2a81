package app.stream;

import androidx.media3.exoplayer.hls.HlsMediaSource$Factory;

import app.datasource.DataSourceFactory;
import app.drm.DrmProvider;
import app.extract.DefaultExtractors;
import app.func.Task;
import app.hlsparse.PlaylistParserFactory;
import app.loading.DefaultLoadErrorPolicy;
import app.media.MediaEntry;
import app.media.MediaLocation;
import app.playback.Util;
import app.ui.bridge.MediaSourceFactory;
import app.ui.bridge.ProgressiveFactory;
import app.ui.bridge.Session;

public final class HlsSourceFactory implements MediaSourceFactory {
    public final ProgressiveFactory defaultFactory;
    public final HlsMediaSource$Factory hlsFactory;

    /**
     * Both the progressive and the HLS factory read through the same data source factory.
     */
    public HlsSourceFactory(DataSourceFactory dataSourceFactory, Task task) {
        this.defaultFactory = new ProgressiveFactory(dataSourceFactory, new DefaultExtractors());
        HlsMediaSource$Factory factory = new HlsMediaSource$Factory(dataSourceFactory);
        factory.b = new PlaylistParserFactory(1);
        factory.e = new HlsParser(task);
        this.hlsFactory = factory;
    }

    @Override
    public final Session createMediaSource(MediaEntry entry) {
        entry.getClass();
        MediaLocation location = entry.location;
        // content type 2 is HLS
        if (location != null && Util.inferContentType(location.uri, location.mimeType) == 2) {
            return this.hlsFactory.b(entry);
        }
        Session session = this.defaultFactory.createMediaSource(entry);
        session.getClass();
        return session;
    }

    @Override
    public final MediaSourceFactory setDrmSessionManagerProvider(DrmProvider drmProvider) {
        drmProvider.getClass();
        this.defaultFactory.useDrmProvider(drmProvider);
        HlsMediaSource$Factory factory = this.hlsFactory;
        factory.getClass();
        factory.h = drmProvider;
        return this;
    }

    @Override
    public final MediaSourceFactory setLoadErrorPolicy(DefaultLoadErrorPolicy defaultLoadErrorPolicy) {
        applyLoadErrorPolicy(defaultLoadErrorPolicy);
        return this;
    }

    /**
     * Like DRM, the policy is copied into both factories. A null policy throws before either is
     * changed.
     */
    public final void applyLoadErrorPolicy(DefaultLoadErrorPolicy defaultLoadErrorPolicy) {
        defaultLoadErrorPolicy.getClass();
        this.defaultFactory.useLoadErrorPolicy(defaultLoadErrorPolicy);
        HlsMediaSource$Factory factory = this.hlsFactory;
        factory.getClass();
        factory.i = defaultLoadErrorPolicy;
    }
}
