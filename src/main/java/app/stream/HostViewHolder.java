/*
 * RecyclerView holder whose item view is a FrameLayout and which also keeps the CarouselView it
 * hosts.
 */
package app.stream;

import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class HostViewHolder extends RecyclerView.ViewHolder {
    public static final int TYPE = 0;
    public final CarouselView host;

    public HostViewHolder(CarouselView carouselView, FrameLayout frameLayout) {
        super(frameLayout);
        this.host = carouselView;
    }
}
