package app.stream;

/**
 * Toque: hasta cuándo vale, si abre, título, texto y si es corto.
 */
public final class Notice2 {
    public final long expiresAt;
    public final boolean compact;
    public final boolean opensApp;
    public final String title;
    public final String text;

    public Notice2(long expiresAt, boolean opensApp, String title, String text, boolean compact) {
        this.expiresAt = expiresAt;
        this.opensApp = opensApp;
        this.title = title;
        this.text = text;
        this.compact = compact;
    }

    /**
     * Two notices are equal only when all five fields match. title and text are compared with
     * equals on this object's values, so both must be non-null here.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Notice2) {
                Notice2 toque = (Notice2) obj;
                return this.expiresAt == toque.expiresAt && this.opensApp == toque.opensApp && this.title.equals(toque.title) && this.text.equals(toque.text) && this.compact == toque.compact;
            }
            return false;
        }
        return true;
    }

    /**
     * This hash uses the same five fields as equals. A field added to one must go into the other,
     * or equal notices may hash differently.
     */
    public final int hashCode() {
        int d = DelayFormatter.mixBoolean(Long.hashCode(this.expiresAt) * 31, 31, this.opensApp);
        return Boolean.hashCode(this.compact) + DelayFormatter.hashStep(this.text, DelayFormatter.hashStep(this.title, d, 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Toque(hasta=");
        sb.append(this.expiresAt);
        sb.append(", abre=");
        sb.append(this.opensApp);
        DelayFormatter.appendFields(sb, ", titulo=", this.title, ", texto=", this.text);
        return sb.append(", corto=").append(this.compact).append(")").toString();
    }
}
