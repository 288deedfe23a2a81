package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import media.MediaEntry;
import source.MediaSource;
import source.PreparedSource;
import source.SourceFactory;

/** Fábrica que devuelve siempre la misma fuente, sea cual sea el elemento pedido. */
public final class MediaSourceProvider implements SourceFactory {
    public final int kind;
    public final PreparedSource source;

    public MediaSourceProvider(PreparedSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final MediaSource createMediaSource(MediaEntry mediaItem) {
        // Every kind returns the same source; the requested item is only null-checked.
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
}
