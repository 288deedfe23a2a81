/*
 * RecyclerView holder for a search result row that keeps its title TextView, looked up once. A
 * missing tituloBusqueda id throws NullPointerException at construction.
 */
package app.stream;

import android.view.View;
import android.widget.TextView;

import com.dorvaro.mirror.R;

public final class SearchViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView searchTitle;

    public SearchViewHolder(View itemView) {
        super(itemView);
        View v = itemView.findViewById(R.id.tituloBusqueda);
        v.getClass();
        searchTitle = (TextView) v;
    }
}
