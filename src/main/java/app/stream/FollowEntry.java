package app.stream;

/**
 * One "seguir viendo" (continue watching) entry: when it was watched, the vod id, the series it
 * belongs to (empty for a film), its poster, its name, the detail line and the title.
 */
public final class FollowEntry {
    public final long ts;
    public final String vod;
    public final String serie;
    public final String cartel;
    public final String nombre;
    public final String detalle;
    public final String titulo;

    public FollowEntry(long ts, String vod, String serie, String cartel, String nombre, String detalle, String titulo) {
        this.ts = ts;
        this.vod = vod;
        this.serie = serie;
        this.cartel = cartel;
        this.nombre = nombre;
        this.detalle = detalle;
        this.titulo = titulo;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FollowEntry)) {
            return false;
        }
        FollowEntry other = (FollowEntry) obj;
        return this.ts == other.ts && this.vod.equals(other.vod) && this.serie.equals(other.serie) && this.cartel.equals(other.cartel)
                && this.nombre.equals(other.nombre) && this.detalle.equals(other.detalle) && this.titulo.equals(other.titulo);
    }

    public final int hashCode() {
        int h = Long.hashCode(this.ts) * 31;
        h = (this.vod.hashCode() + h) * 31;
        h = (this.serie.hashCode() + h) * 31;
        h = (this.cartel.hashCode() + h) * 31;
        h = (this.nombre.hashCode() + h) * 31;
        h = (this.detalle.hashCode() + h) * 31;
        return this.titulo.hashCode() + h;
    }
}
