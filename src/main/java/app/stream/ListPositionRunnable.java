package app.stream;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.MainActivity;

/**
 * Work on a row of the main list after a redraw, selected by kind. Kind 5 gives the focus back to
 * the row at the position, scrolling to it first when it is not laid out.
 */
public final class ListPositionRunnable implements Runnable {
    public final int position;
    public final int kind;
    public final MainActivity activity;

    public ListPositionRunnable(int position, int kind, MainActivity activity) {
        this.position = position;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        RecyclerView list = this.activity.recycler;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(this.position);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else {
            list.scrollToPosition(this.position);
            list.post(() -> {
                RecyclerView.ViewHolder scrolled = list.findViewHolderForAdapterPosition(this.position);
                if (scrolled != null) {
                    scrolled.itemView.requestFocus();
                }
            });
        }
    }
}
