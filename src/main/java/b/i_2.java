package b;

import app.stream.CarouselViewHolder;

/**
 * Timed work of a carousel, selected by kind. Kind 19 turns a page carousel to its next page and
 * comes back 5 s later; with one page or less it just waits.
 */
public final class i_2 implements Runnable {
    public final int kind;
    public final CarouselViewHolder holder;

    public i_2(int kind, CarouselViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        CarouselViewHolder holder = this.holder;
        if (holder.pageCount > 1 && holder.animationsEnabled) {
            holder.pager.smoothScrollToPosition(holder.currentPage + 1);
        }
        holder.pager.removeCallbacks(this);
        holder.pager.postDelayed(this, 5000L);
    }
}
