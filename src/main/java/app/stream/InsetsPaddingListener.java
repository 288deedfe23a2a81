/*
 * Pads a view by fixed dp margins plus the current system bar insets and passes the insets on
 * unchanged. Start and end get 28 dp each, and the top gets topDp. The end margin is dropped when
 * keepEndPadding is true, and the bottom gets only the bar inset.
 */
package app.stream;

import android.view.View;

public final class InsetsPaddingListener implements androidx.core.view.OnApplyWindowInsetsListener {
    public final PlayerOverlay padder;
    public final int topDp;
    public final boolean keepEndPadding;

    public InsetsPaddingListener(PlayerOverlay paddings, int topDp, boolean hasHScroll) {
        this.padder = paddings;
        this.topDp = topDp;
        this.keepEndPadding = hasHScroll;
    }

    @Override
    public final androidx.core.view.WindowInsetsCompat onApplyWindowInsets(View v, androidx.core.view.WindowInsetsCompat insets) {
        v.getClass();
        androidx.core.graphics.Insets systemBars = insets.getInsets(135);
        systemBars.getClass();

        PlayerOverlay playerOverlay = this.padder;
        // Padding is computed from scratch on each call, so repeated inset dispatches never
        // accumulate.
        v.setPadding(
                playerOverlay.dp(28) + systemBars.left,
                playerOverlay.dp(topDp) + systemBars.top,
                (this.keepEndPadding ? 0 : playerOverlay.dp(28)) + systemBars.right,
                systemBars.bottom);
        return insets;
    }
}
