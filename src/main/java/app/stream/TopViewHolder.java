/*
 * Looks up the five child views of a ranking row once, when the holder is created, so each bind
 * can set them directly.
 */
package app.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaro.mirror.NumeroTop;
import com.dorvaro.mirror.R;

// Fila del ranking: número, póster, texto sin foto, nombre y datos.
public final class TopViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final NumeroTop numberView;
    public final ImageView posterView;
    public final TextView placeholderView;
    public final TextView nameView;
    public final TextView detailsView;

    public TopViewHolder(View itemView) {
        super(itemView);
        // Each getClass() check throws NullPointerException at construction if the layout lacks
        // that id, so a missing view fails here rather than during binding.
        View viewFindViewById = itemView.findViewById(R.id.topNumero);
        viewFindViewById.getClass();
        // A NumeroTop, whose number the adapter sets with setNumero instead of setText.
        this.numberView = (NumeroTop) viewFindViewById;
        View viewFindViewById2 = itemView.findViewById(R.id.topFoto);
        viewFindViewById2.getClass();
        this.posterView = (ImageView) viewFindViewById2;
        View viewFindViewById3 = itemView.findViewById(R.id.topSinFoto);
        viewFindViewById3.getClass();
        this.placeholderView = (TextView) viewFindViewById3;
        View viewFindViewById4 = itemView.findViewById(R.id.topNombre);
        viewFindViewById4.getClass();
        this.nameView = (TextView) viewFindViewById4;
        View viewFindViewById5 = itemView.findViewById(R.id.topDatos);
        viewFindViewById5.getClass();
        this.detailsView = (TextView) viewFindViewById5;
    }
}
