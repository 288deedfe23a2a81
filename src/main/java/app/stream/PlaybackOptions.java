package app.stream;

/**
 * Fixed playback settings. The constructor takes options before autoPlay, unlike the field order.
 */
public final class PlaybackOptions {
    public final boolean autoPlay;
    public final Dialog2 options;
    public final m7.a_2 listener;
    public final boolean muted;

    public PlaybackOptions(Dialog2 options, boolean autoPlay, m7.a_2 listener, boolean muted) {
        this.options = options;
        this.autoPlay = autoPlay;
        this.listener = listener;
        this.muted = muted;
    }
}
