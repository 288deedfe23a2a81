package app.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.dorvaro.mirror.R;

/**
 * ViewHolder of a channel item: name, folder chip, logo with its background,
 * star and big name.
 */
public final class ChannelViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ImageView logoImage;
    public final View logoBackground;
    public final TextView nameText;
    public final TextView bigName;
    public final ImageView starIcon;
    public final TextView folderChip;

    /**
     * Every child is looked up once, here. An id missing from the layout leaves its field null,
     * and a view of another type throws ClassCastException. logoBackground is kept as a plain
     * View, so any view type fits.
     */
    public ChannelViewHolder(View view) {
        super(view);
        View nameView = view.findViewById(R.id.name);
        this.nameText = (TextView) nameView;
        View chipView = view.findViewById(R.id.folderChip);
        this.folderChip = (TextView) chipView;
        View logoView = view.findViewById(R.id.logoImg);
        this.logoImage = (ImageView) logoView;
        View backgroundView = view.findViewById(R.id.logoFondo);
        this.logoBackground = backgroundView;
        View starView = view.findViewById(R.id.star);
        this.starIcon = (ImageView) starView;
        View bigNameView = view.findViewById(R.id.nombreGrande);
        this.bigName = (TextView) bigNameView;
    }
}
