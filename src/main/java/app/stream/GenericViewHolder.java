package app.stream;

import android.view.View;

/**
 * Holder that keeps only the item view, with no bound children.
 */
public final class GenericViewHolder extends w3.b1_2 {

    public GenericViewHolder(View itemView) {
        super(itemView);
    }
}
