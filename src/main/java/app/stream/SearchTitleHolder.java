/*
 * Recycler view holder that looks up the tituloBusqueda text view once, so binding a row needs no
 * further layout search.
 */
package app.stream;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.R;

public final class SearchTitleHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView titleView;

    public SearchTitleHolder(View view) {
        super(view);
        View viewFindViewById = view.findViewById(R.id.tituloBusqueda);
        // getClass() fails fast with a NullPointerException if the layout has no view with that
        // id.
        viewFindViewById.getClass();
        this.title = (TextView) viewFindViewById;
        this.titleView = this.title;
    }
}
