/*
 * Plain RecyclerView holder that wraps an item view and adds no fields or binding.
 */
package app.stream;

import android.view.View;

public final class GenericViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public GenericViewHolder(View itemView) {
        super(itemView);
    }
}
