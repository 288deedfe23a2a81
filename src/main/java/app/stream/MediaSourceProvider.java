/*
 * Adapts one prebuilt MediaSource to MediaSource.Factory so it can be handed to code that asks for
 * a factory. Every request returns that same instance, whatever the MediaItem.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

/** Fábrica que devuelve siempre la misma fuente, sea cual sea el elemento pedido. */
public final class MediaSourceProvider implements MediaSource.Factory {
    public final int kind;
    public final MediaSource source;

    public MediaSourceProvider(MediaSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final MediaSource createMediaSource(MediaItem mediaItem) {
        // kind changes nothing: each branch only null-checks mediaItem through getClass and
        // returns source.
        switch (kind) {
            case 0:
                mediaItem.getClass();
                return source;
            case 1:
                int initialState = PlayerActivity.INITIAL_STATE;
                mediaItem.getClass();
                return source;
            default:
                mediaItem.getClass();
                return source;
        }
    }

    // The source is already built, so these settings don't apply to it.
    @Override
    public final MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
        return this;
    }

    @Override
    public final MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
        return this;
    }

    @Override
    public final int[] getSupportedTypes() {
        // Only the generic content type is advertised.
        return new int[]{C.CONTENT_TYPE_OTHER};
    }
}
