package w3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.stream.CarouselViewHolder;

/**
 * Scroll listeners of the catalogue rows, selected by kind. Kind 3 is the title carousel: when a
 * swipe settles, the page the snap helper centred becomes the selected page (dots and listener).
 * Kind 2 is the shelf row of ShelfAdapter, which reacts to nothing while scrolling.
 */
public final class j_2 extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object target;

    public j_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            case 3: {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                CarouselViewHolder holder = (CarouselViewHolder) this.target;
                View snapped = holder.snapHelper.findSnapView(recyclerView.getLayoutManager());
                if (snapped == null) {
                    return;
                }
                int position = recyclerView.getChildAdapterPosition(snapped);
                if (position != RecyclerView.NO_POSITION && position != holder.currentPage) {
                    holder.selectPage(position);
                }
                return;
            }
            default:
                return;
        }
    }
}
