/*
 * Shows the whole item list as one outer row whose content is a horizontal list driven by
 * innerAdapter, which the constructor builds from items and vacio. onCreateViewHolder gives the
 * row a horizontal LinearLayoutManager and a scroll listener tied to this adapter.
 * onBindViewHolder reads that manager back into layoutManager and attaches innerAdapter, so
 * binding relies on creation having set the manager.
 */
package app.stream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.Objects;

/** Adaptador de una sola fila: reutiliza item_cine_fila, oculta su título y muestra los elementos en una lista horizontal. */
public final class ShelfAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {
    public final ArrayList items;
    public final MainActions callback;
    public final kotlin.jvm.functions.Function1 listener;
    public final MediaRowAdapter innerAdapter;
    public LinearLayoutManager layoutManager;

    public ShelfAdapter(ArrayList items, String vacio, MainActions callback, kotlin.jvm.functions.Function1 listener) {
        // A null vacio throws before any field is set.
        vacio.getClass();
        this.items = items;
        this.callback = callback;
        this.listener = listener;
        // Built once here, so every bind attaches this same instance rather than a new one.
        this.innerAdapter = new MediaRowAdapter(items, vacio, new b7.a_2(3, this), 2);
    }

    @Override
    public final int getItemCount() {
        // The count is fixed at 1 regardless of how many items there are, so an empty items list
        // still produces the row.
        return 1;
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder droidHolder, int i) {
        CineRowViewHolder viewHolder = (CineRowViewHolder)droidHolder;
        viewHolder.titleView.setVisibility(View.GONE);

        RecyclerView recyclerView = viewHolder.posterList;
        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManagerRaw = recyclerView.getLayoutManager();
        // getClass() throws if the row has no layout manager; onCreateViewHolder always sets one
        // before any bind.
        layoutManagerRaw.getClass();

        // Overwritten on every bind, so the field holds the manager of the most recently bound
        // row.
        this.layoutManager = (LinearLayoutManager)layoutManagerRaw;
        recyclerView.setAdapter(this.innerAdapter);
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        CineRowViewHolder viewHolder = new CineRowViewHolder(Objects.requireNonNull(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cine_fila, viewGroup, false)));

        // Orientation 0 is RecyclerView.HORIZONTAL, and false means items are not laid out in
        // reverse.
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewGroup.getContext(), 0, false);

        RecyclerView recyclerView = viewHolder.posterList;
        recyclerView.setLayoutManager(layoutManager);
        // The listener is added when the holder is created, not in bind, so rebinding the same row
        // does not stack extra listeners.
        recyclerView.addOnScrollListener(new w3.j_2(2, this));

        return viewHolder;
    }
}
