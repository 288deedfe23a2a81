/*
 * Caches the photo, name and details views of one result row, looked up once so binding avoids
 * findViewById on every bind.
 */
package app.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaro.mirror.R;

public final class ResultViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView detailsView;
    public final TextView nameView;
    public final ImageView photo;

    public ResultViewHolder(View view) {
        super(view);
        View photoView = view.findViewById(R.id.resFoto);
        // getClass() fails with NullPointerException at construction if the layout lacks this id.
        photoView.getClass();
        this.photo = (ImageView) photoView;
        View name = view.findViewById(R.id.resNombre);
        name.getClass();
        this.nameView = (TextView) name;
        View details = view.findViewById(R.id.resDatos);
        details.getClass();
        this.detailsView = (TextView) details;
    }
}
