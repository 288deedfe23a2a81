/*
 * Function0 that builds one of two overlays on a PlayerOverlay, chosen by mode. Mode 0 acts only
 * when the intent's "serie" extra is non-empty. It builds a column holding a season label above a
 * horizontally scrolling row, shows it, and passes those views along with the extra to
 * loadCinemaData. Any other mode acts only when the player view has a player. It builds a
 * horizontal container inside a vertical ScrollView, shows it, and fills it through
 * populateTrackMenus. Both paths return Unit.
 */
package app.stream;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

public final class ViewBuilder implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final PlayerOverlay builder;

    public ViewBuilder(final PlayerOverlay builder, int mode) {
        this.mode = mode;
        this.builder = builder;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        final PlayerOverlay builder = this.builder;
        switch (mode) {
            case 0 -> {
                final PlayerActivity activity = builder.activity;
                String stringExtra = activity.getIntent().getStringExtra("serie");
                if (stringExtra == null) {
                    stringExtra = "";
                }
                // A missing or empty extra builds nothing.
                if (stringExtra.length() != 0) {
                    final TextView seasonLabel = builder.createLabel("", 15.0f, -1, true);
                    seasonLabel.setBackgroundResource(R.drawable.rep_temporada);
                    seasonLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_abajo, 0);
                    seasonLabel.setCompoundDrawablePadding(builder.dpToPx(6));
                    seasonLabel.setPadding(builder.dpToPx(18), 0, builder.dpToPx(12), 0);
                    // 16 is Gravity.CENTER_VERTICAL and 48 is Gravity.TOP; orientation 0 is
                    // horizontal and 1 is vertical.
                    seasonLabel.setGravity(16);
                    // INVISIBLE keeps the label's space in the layout while it is hidden.
                    seasonLabel.setVisibility(View.INVISIBLE);
                    final LinearLayout chipContainer = new LinearLayout(activity);
                    chipContainer.setOrientation(0);
                    chipContainer.setGravity(48);
                    chipContainer.setPadding(0, 0, builder.dpToPx(28), 0);
                    final HorizontalScrollView scrollView = new HorizontalScrollView(activity);
                    // -2 is WRAP_CONTENT width and -1 is MATCH_PARENT height.
                    scrollView.addView(chipContainer, new ViewGroup.LayoutParams(-2, -1));
                    scrollView.setHorizontalScrollBarEnabled(false);
                    // 2 is OVER_SCROLL_NEVER.
                    scrollView.setOverScrollMode(2);
                    scrollView.setClipToPadding(false);
                    final LinearLayout linearLayout = new LinearLayout(activity);
                    linearLayout.setOrientation(1);
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, builder.dpToPx(40));
                    layoutParams.topMargin = builder.dpToPx(4);
                    linearLayout.addView(seasonLabel, layoutParams);
                    // A height of zero with weight 1 lets the chip row take the column's remaining
                    // height below the 28 dp margin.
                    final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, 0, 1.0f);
                    layoutParams2.topMargin = builder.dpToPx(28);
                    linearLayout.addView(scrollView, layoutParams2);
                    // The overlay is shown with its views still empty before loadCinemaData
                    // receives them.
                    builder.showOverlay(linearLayout, 44, true);
                    builder.loadCinemaData(stringExtra, seasonLabel, chipContainer, scrollView);
                }
                return kotlin.Unit.INSTANCE;
            }
            default -> {
                final PlayerActivity activity2 = builder.activity;
                final androidx.media3.common.Player player = builder.playerView.getPlayer();
                // Without a player, no track menu is built.
                if (player != null) {
                    final LinearLayout trackContainer = new LinearLayout(activity2);
                    trackContainer.setOrientation(0);
                    trackContainer.setPadding(builder.dpToPx(56), builder.dpToPx(4), builder.dpToPx(56), 0);
                    final ScrollView scrollView2 = new ScrollView(activity2);
                    scrollView2.addView(trackContainer);
                    // Views are shown before populateTrackMenus fills trackContainer.
                    builder.showOverlay(scrollView2, 16, false);
                    builder.populateTrackMenus(player, trackContainer);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
