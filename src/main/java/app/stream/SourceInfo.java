package app.stream;

import android.net.Uri;

/** Fuente de una pista: su URI, su origen y la etiqueta que se muestra. */
public final class SourceInfo {
    public final Uri uri;
    public final TrackingEvents source;
    public final String label;

    public SourceInfo(Uri uri, TrackingEvents source, String label) {
        // label must not be null. uri and source are not checked.
        label.getClass();
        this.uri = uri;
        this.source = source;
        this.label = label;
    }
}
