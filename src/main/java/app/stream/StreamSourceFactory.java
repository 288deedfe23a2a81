package app.stream;

/**
 * Where the player's stream sources come from. debug also counts frames that were never painted
 * when the software-decoder check (SoftFlojoConfig) runs.
 */
public final class StreamSourceFactory {
    public final boolean debug;

    public StreamSourceFactory(boolean debug) {
        this.debug = debug;
    }
}
