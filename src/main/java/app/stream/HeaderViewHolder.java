/*
 * Row holder for a section header that looks up its headerText view once, at construction.
 */
package app.stream;

import android.view.View;
import android.widget.TextView;

import com.dorvaro.mirror.R;

/**
 * Cabecera de sección de la lista.
 */
public final class HeaderViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final TextView headerText;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        View found = itemView.findViewById(R.id.headerText);
        // Throws NullPointerException when the layout lacks headerText, so the failure appears
        // when the holder is created rather than when it is bound.
        found.getClass();
        this.headerText = (TextView) found;
    }
}
