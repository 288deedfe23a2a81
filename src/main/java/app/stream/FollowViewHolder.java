/*
 * Holds the views of one follow-list row: a photo, a text shown when there is no photo, a progress
 * view, and the name and details texts. Each is looked up once by id when the holder is created,
 * so binding code can reuse it without searching again.
 */
package app.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaro.mirror.R;

public final class FollowViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView photo;
    public final TextView noPhotoText;
    public final View progressBar;
    public final TextView nameText;
    public final TextView detailsText;

    public FollowViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.seguirFoto);
        this.photo = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.seguirSinFoto);
        this.noPhotoText = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.seguirAvance);
        // Kept as a plain View, so any view type under that id fits.
        this.progressBar = findViewById3;
        View findViewById4 = view.findViewById(R.id.seguirNombre);
        this.nameText = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.seguirDatos);
        this.detailsText = (TextView) findViewById5;
    }
}
