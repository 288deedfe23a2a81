/*
 * Applies inset-adjusted width and margins to a FrameLayout child when run.
 */
package app.stream;

import android.view.View;
import android.widget.FrameLayout;

public final class LayoutUpdater implements Runnable {
    public final FrameLayout.LayoutParams params;

    public final int width;

    public final View view;

    public final int leftInset;
    public final int bottomInset;

    public LayoutUpdater(View view, FrameLayout.LayoutParams layoutParams, int width, int leftInset, int bottomInset) {
        this.view = view;
        this.params = layoutParams;
        this.width = width;
        this.leftInset = leftInset;
        this.bottomInset = bottomInset;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = this.params;
        // Shrinks the width by the left inset and shifts the view right by the same amount. For
        // example, width 1080 and inset 120 give a view 960 wide starting at 120 and still ending
        // at 1080.
        layoutParams.width = this.width - this.leftInset;
        layoutParams.leftMargin = this.leftInset;
        layoutParams.bottomMargin = this.bottomInset;
        // Reassigning the params requests a new layout; editing the fields alone would not.
        this.view.setLayoutParams(layoutParams);
    }
}
