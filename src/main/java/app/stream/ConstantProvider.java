package app.stream;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;

/**
 * Providers that always hand out the same object, chosen by kind. Kind 2 gives the DRM session
 * manager built for a stream to every media item of its source.
 */
public final class ConstantProvider implements DrmSessionManagerProvider {
    public final Object value;
    public final int kind;

    public ConstantProvider(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final DrmSessionManager get(MediaItem mediaItem) {
        switch (this.kind) {
            default:
                return (DrmSessionManager) this.value;
        }
    }
}
