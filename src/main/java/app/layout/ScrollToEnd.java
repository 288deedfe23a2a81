package app.layout;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Scrolls a horizontal strip so that the anchor view (usually its last item) is fully visible at
 * the right edge; a strip that fits on screen stays where it is.
 */
public final class ScrollToEnd implements Runnable {
    public final View anchor;
    public final HorizontalScrollView scroll;
    public final LinearLayout content;

    public ScrollToEnd(View anchor, HorizontalScrollView scroll, LinearLayout content) {
        this.anchor = anchor;
        this.scroll = scroll;
        this.content = content;
    }

    @Override
    public final void run() {
        int overflow = this.content.getWidth() - this.scroll.getWidth();
        if (overflow <= 0) {
            return;
        }
        int target = this.anchor.getRight() - this.scroll.getWidth() + this.scroll.getPaddingRight();
        this.scroll.smoothScrollTo(Math.max(0, Math.min(target, overflow)), 0);
    }
}
