/*
 * Shows exactly one row in a RecyclerView: either a host Item bound through a holder from
 * HolderFactory, or a centered muted icon above a message. The constructor sets kind, value and
 * data once, and onCreateViewHolder and onBindViewHolder both switch on kind, so the two always
 * agree.
 */
package app.stream;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaro.mirror.R;

import androidx.core.content.ContextCompat;
import holders.HolderFactory;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter de un solo elemento: o bien un host (tipo 0), o bien un estado
 * vacío con un ícono centrado y un texto debajo (tipo 1).
 */
public final class EmptyStateAdapter extends RecyclerView.Adapter {

    public final int kind; // 0 host, 1 búsqueda
    /**
     * For kind 0 this is passed as the second argument of HolderFactory.create; for kind 1 it is
     * the icon drawable resource.
     */
    public final int value;
    public final Object data;

    public EmptyStateAdapter(Item host) {
        this.kind = 0;
        this.data = host;
        this.value = 12;
    }

    public EmptyStateAdapter(String text) {
        this.kind = 1;
        this.value = R.drawable.ic_vacio_buscar;
        this.data = text;
    }

    @Override
    public int getItemCount() {
        // With a single item, position is always 0 and viewType is never consulted.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (kind) {
            // The cast means HolderFactory.create must return a HostViewHolder; the empty state
            // gets its icon and text at creation, so binding does nothing.
            case 0 -> ((HostViewHolder) holder).host.bind((Item) data);
            default -> {
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return switch (kind) {
            case 0 -> HolderFactory.create(parent, value, 8, 8);
            default -> {
                Context c = parent.getContext();
                float d = c.getResources().getDisplayMetrics().density;
                int muted = ContextCompat.getColor(c, R.color.muted);
                LinearLayout column = new LinearLayout(c);
                column.setOrientation(LinearLayout.VERTICAL);
                column.setGravity(Gravity.CENTER_HORIZONTAL);
                // Sizes are dp times density, truncated: at density 2.0, 32 dp gives 64 px and 56
                // dp gives 112 px; the bottom padding reuses the horizontal value.
                int hPad = (int) (32 * d);
                int vPad = (int) (56 * d);
                column.setPadding(hPad, vPad, hPad, hPad);
                column.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

                ImageView icon = new ImageView(c);
                icon.setImageResource(value);
                // The icon and the text share the muted color.
                icon.setImageTintList(android.content.res.ColorStateList.valueOf(muted));
                icon.setAlpha(0.8f);
                int iconSize = (int) (56 * d);
                column.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

                TextView text = new TextView(c);
                text.setText((String) data);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(muted);
                // The single-argument setTextSize takes sp, so the size follows the font scale.
                text.setTextSize(15f);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.topMargin = (int) (14 * d);
                column.addView(text, textParams);
                yield new GenericViewHolder(column);
            }
        };
    }
}
