/*
 * Wraps one StreamLink as a PlaybackBase, exposing it as both respuesta and session, which hold
 * the same reference.
 */
package app.stream;

public final class SessionBinding extends PlaybackBase {
    public final StreamLink respuesta;
    public final StreamLink session;

    public SessionBinding(StreamLink streamLink) {
        this.respuesta = streamLink;
        this.session = streamLink;
    }
}
