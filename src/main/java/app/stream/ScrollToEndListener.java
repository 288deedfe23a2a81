/*
 * One-shot layout listener. On the first layout change of the view it is attached to, it
 * unregisters itself and posts a ScrollToEnd task with the anchor, the scroll view and the content
 * row to the scroll view's queue.
 */
package app.stream;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.layout.ScrollToEnd;

public final class ScrollToEndListener implements View.OnLayoutChangeListener {
    public final HorizontalScrollView scroll;
    public final LinearLayout content;
    public final View anchor;

    public ScrollToEndListener(View view, HorizontalScrollView scroll, LinearLayout linearlayout) {
        this.scroll = scroll;
        content = linearlayout;
        anchor = view;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // Removing the listener first stops later layout passes from posting more scroll tasks.
        view.removeOnLayoutChangeListener(this);
        scroll.post(new ScrollToEnd(anchor, scroll, content));
    }
}
