/*
 * RecyclerView adapter that always shows exactly one row, inflated from item_buscar_titulo,
 * holding the given title with an adjustable top padding.
 */
package app.stream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvaro.mirror.R;

import java.util.Objects;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchTitleAdapter extends RecyclerView.Adapter {
    public final String title;
    /**
     * Read at bind time, so a change shows only after the row is rebound.
     */
    public int topPaddingDp = 22;

    public SearchTitleAdapter(String title) {
        this.title = title;
    }

    @Override
    public final int getItemCount() {
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView titleView = ((SearchViewHolder) holder).searchTitle;
        titleView.setText(this.title);
        // Converts dp to pixels and truncates; e.g. 22 dp at density 2.75 is 60.5, giving 60 px.
        // Only the top padding changes, and the other sides are kept.
        titleView.setPadding(titleView.getPaddingLeft(), (int) (((float) this.topPaddingDp) * titleView.getResources().getDisplayMetrics().density), titleView.getPaddingRight(), titleView.getPaddingBottom());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buscar_titulo, parent, false);
        return new SearchViewHolder(Objects.requireNonNull(itemView));
    }
}
