package app.stream;

/**
 * Una puerta del motor que se sondea: su clave, la dirección que se pide, la consulta que se
 * manda con el resultado y si está activa. Solo las activas se sondean.
 */
public final class DoorEntry {
    public final String id;
    public final String url;
    public final String query;
    public final boolean enabled;

    public DoorEntry(String id, String url, String query, boolean enabled) {
        this.id = id;
        this.url = url;
        this.query = query;
        this.enabled = enabled;
    }
}
