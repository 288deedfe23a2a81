package app.stream;

import android.view.View;
import android.widget.TextView;

/**
 * Kind 6 expands or collapses a synopsis: collapsed it shows COLLAPSED_LINES lines and the "more"
 * view; expanded it shows every line and hides "more".
 */
public final class ToggleClickListener implements View.OnClickListener {
    public static final int COLLAPSED_LINES = 4;

    public final TextView text;
    public final int kind;
    public final View more;

    public ToggleClickListener(TextView text, int kind, View more) {
        this.text = text;
        this.kind = kind;
        this.more = more;
    }

    @Override
    public final void onClick(View view) {
        boolean expanded = this.text.getMaxLines() == Integer.MAX_VALUE;
        this.text.setMaxLines(expanded ? COLLAPSED_LINES : Integer.MAX_VALUE);
        this.more.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
