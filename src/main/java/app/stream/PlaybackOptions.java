/*
 * Bundles a Dialog2 with autoplay and mute flags and a no-argument listener, all stored as given
 * and fixed once constructed.
 */
package app.stream;

import kotlin.jvm.functions.Function0;

public final class PlaybackOptions {
    public final boolean autoPlay;
    public final Dialog2 options;
    public final Function0 listener;
    public final boolean muted;

    public PlaybackOptions(Dialog2 options, boolean autoPlay, Function0 listener, boolean muted) {
        this.options = options;
        this.autoPlay = autoPlay;
        this.listener = listener;
        this.muted = muted;
    }
}
