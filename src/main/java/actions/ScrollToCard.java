package actions;

import android.view.View;
import android.widget.HorizontalScrollView;

/** Posted once the cards are laid out; kind 19 scrolls the row so the card sits in the middle. */
public final class ScrollToCard implements Runnable {
    public final HorizontalScrollView scroll;
    public final int kind;
    public final View card;

    public ScrollToCard(HorizontalScrollView scroll, int kind, View card) {
        this.scroll = scroll;
        this.kind = kind;
        this.card = card;
    }

    @Override
    public final void run() {
        int x = this.card.getLeft() - (this.scroll.getWidth() - this.card.getWidth()) / 2;
        this.scroll.smoothScrollTo(Math.max(0, x), 0);
    }
}
