package views;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import app.stream.ToggleClickListener;

/**
 * Posted after a text is set. Kind 20 collapses a synopsis to ToggleClickListener.COLLAPSED_LINES
 * and shows the "more" view only when the text does not fit in them.
 */
public final class PostRunnable implements Runnable {
    public final TextView text;
    public final int kind;
    public final View more;

    public PostRunnable(TextView text, int kind, View more) {
        this.text = text;
        this.kind = kind;
        this.more = more;
    }

    @Override
    public final void run() {
        Layout layout = this.text.getLayout();
        boolean longer = layout != null && layout.getLineCount() > ToggleClickListener.COLLAPSED_LINES;
        this.text.setMaxLines(ToggleClickListener.COLLAPSED_LINES);
        this.more.setVisibility(longer ? View.VISIBLE : View.GONE);
    }
}
