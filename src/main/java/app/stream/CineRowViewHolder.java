/*
 * Row holder that looks up the row's title view and poster RecyclerView once, in its constructor,
 * so binding code can reach them through fields.
 */
package app.stream;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.R;

public final class CineRowViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView titleView;
    public final RecyclerView posterList;

    public CineRowViewHolder(View view) {
        super(view);
        TextView textView = (TextView) view.findViewById(R.id.cineFilaTitulo);
        this.titleView = textView;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cineFilaCarteles);
        this.posterList = recyclerView;
    }
}
