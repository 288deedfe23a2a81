package app.stream;

/**
 * Holds one StreamLink as respuesta, fixed at construction.
 */
public final class SessionBinding extends PlaybackBase {
    public final StreamLink respuesta;

    public SessionBinding(StreamLink streamLink) {
        this.respuesta = streamLink;
    }
}
