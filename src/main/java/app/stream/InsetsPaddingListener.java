package app.stream;

import android.view.View;

/**
 * Pads the view with the system bar insets plus 28 dp on the left and right and topDp on top. When
 * keepEndPadding is set, the extra right padding is dropped.
 */
public final class InsetsPaddingListener implements n0.q_2 {
    public final PlayerOverlay padder;
    public final int topDp;
    public final boolean keepEndPadding;

    public InsetsPaddingListener(PlayerOverlay paddings, int topDp, boolean hasHScroll) {
        this.padder = paddings;
        this.topDp = topDp;
        this.keepEndPadding = hasHScroll;
    }

    @Override
    public final n0.y1_2 e(View v, n0.y1_2 insets) {
        v.getClass();
        f0.c_2 systemBars = insets.a.f(135);
        systemBars.getClass();

        PlayerOverlay playerOverlay = this.padder;
        // setPadding replaces the previous values, so repeated inset callbacks never add up. The
        // insets are returned unconsumed.
        v.setPadding(
                playerOverlay.dpToPx(28) + systemBars.a,
                playerOverlay.dpToPx(topDp) + systemBars.b,
                (this.keepEndPadding ? 0 : playerOverlay.dpToPx(28)) + systemBars.c,
                systemBars.d);
        return insets;
    }
}
