package app.stream;

public final class PlaybackSlot {
}
