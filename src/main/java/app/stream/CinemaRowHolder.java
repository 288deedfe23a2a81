/*
 * Caches the photo, no-photo text, name and details views of one cinema row; each lookup is
 * checked at construction, so a layout lacking any id fails at once.
 */
package app.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaro.mirror.R;

public final class CinemaRowHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView foto;

    public final TextView sinFoto;

    public final TextView nombre;

    public final TextView datos;

    public CinemaRowHolder(View view) {
        super(view);

        View fotoView = view.findViewById(R.id.cineFoto);

        // Calling getClass() on a null lookup throws NullPointerException, which makes the missing
        // id fail here and not when the row is bound.
        fotoView.getClass();
        this.foto = (ImageView) fotoView;

        View sinFotoView = view.findViewById(R.id.cineSinFoto);

        sinFotoView.getClass();
        this.sinFoto = (TextView) sinFotoView;

        View nombreView = view.findViewById(R.id.cineNombre);

        nombreView.getClass();
        this.nombre = (TextView) nombreView;

        View datosView = view.findViewById(R.id.cineDatos);

        datosView.getClass();
        this.datos = (TextView) datosView;
    }
}
