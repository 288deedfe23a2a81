package app.stream;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.Objects;

/** Adaptador de una sola fila: reutiliza item_cine_fila, oculta su título y muestra los elementos en una lista horizontal. */
public final class ShelfAdapter extends w3.d0_2 {
    public final ArrayList items;
    public final MainActions callback;
    public final w7.b1_2 listener;
    public final MediaRowAdapter innerAdapter;
    public LinearLayoutManager layoutManager;

    public ShelfAdapter(ArrayList items, String vacio, MainActions callback, w7.b1_2 listener) {
        // vacio is checked before super, so a null vacio throws before the adapter is built.
        vacio.getClass();
        super();
        this.items = items;
        this.callback = callback;
        this.listener = listener;
        this.innerAdapter = new MediaRowAdapter(items, vacio, new b7.a_2(3, this), 2);
    }

    /**
     * The adapter always has exactly one row, holding the whole shelf.
     */
    @Override
    public final int c() {
        return 1;
    }

    @Override
    public final void i(w3.b1_2 droidHolder, int i) {
        CineRowViewHolder viewHolder = (CineRowViewHolder)droidHolder;
        viewHolder.titleView.setVisibility(8);

        RecyclerView recyclerView = viewHolder.posterList;
        w3.l0_2 layoutManagerRaw = recyclerView.getLayoutManager();
        layoutManagerRaw.getClass();

        // The layout manager is taken from the bound holder and overwritten on every bind.
        this.layoutManager = (LinearLayoutManager)layoutManagerRaw;
        // The same innerAdapter instance is attached on every bind.
        recyclerView.setAdapter(this.innerAdapter);
    }

    @Override
    public final w3.b1_2 j(ViewGroup viewGroup, int i) {
        CineRowViewHolder viewHolder = new CineRowViewHolder(Objects.requireNonNull(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cine_fila, viewGroup, false)));

        viewGroup.getContext();
        // 0 is the horizontal orientation, so the posters scroll sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(0);

        RecyclerView recyclerView = viewHolder.posterList;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.j(new w3.j_2(2, this));

        return viewHolder;
    }
}
