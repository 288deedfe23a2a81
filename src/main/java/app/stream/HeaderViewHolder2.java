/*
 * Holds a header row's TextView, found once in the constructor so that binding needs no later
 * lookup.
 */
package app.stream;

import android.view.View;
import android.widget.TextView;

import com.dorvaro.mirror.R;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView headerText;

    public HeaderViewHolder2(View view) {
        super(view);
        View header = view.findViewById(R.id.headerText);
        this.headerText = (TextView) header;
    }
}
