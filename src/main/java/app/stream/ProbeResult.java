package app.stream;

/**
 * Outcome of probing one server door: whether it answered, the HTTP status (0 when no answer),
 * how long it took and, when it failed, a short readable reason.
 */
public final class ProbeResult {
    public final boolean ok;
    public final int code;
    public final long millis;
    public final String error;

    public ProbeResult(boolean ok, int code, long millis, String error) {
        this.ok = ok;
        this.code = code;
        this.millis = millis;
        this.error = error;
    }
}
