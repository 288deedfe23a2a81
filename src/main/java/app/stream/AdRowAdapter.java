/*
 * Adapter with exactly one row, whose view is a CarouselView created in onCreateViewHolder;
 * binding hands that carousel the slot given at construction, so each adapter instance always
 * shows the same slot.
 */
package app.stream;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A list row holding one ad carousel for the given slot, placed between other rows. */
public final class AdRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Item slot;

    public AdRowAdapter(Item slot) {
        this.slot = slot;
    }

    @Override
    public final int getItemCount() {
        // The count is fixed at one, so onBindViewHolder only ever sees position 0.
        return 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CarouselView carousel = new CarouselView(parent.getContext());
        carousel.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(carousel) {
        };
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CarouselView) holder.itemView).bindSlide(this.slot);
    }
}
