/*
 * Builds a clickable promo card in code. The card has rounded corners clipped through the outline
 * provider, a thin border drawn as the foreground, and a top-to-bottom gradient veil. A title and
 * subtitle sit at the top and a round arrow badge at the bottom end. Clicks go to a
 * ClickDispatcher built with the factory, mode 1 and this card, and pressing shrinks the card
 * slightly with an animation.
 */
package app.stream;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaro.mirror.R;

import outline.RoundedOutlineProvider;

public final class PromoCardView extends FrameLayout {
    public final WelcomeView factory;
    public final String key;

    public PromoCardView(WelcomeView factory, String key, String title, String subtitle) {
        super(factory.activity);
        this.factory = factory;
        this.key = key;
        Context context = factory.activity;
        setClickable(true);
        setFocusable(true);
        // Combined title and subtitle, spoken for the whole card.
        setContentDescription(title + ". " + subtitle);
        setOutlineProvider(new RoundedOutlineProvider(factory, 1));
        setClipToOutline(true);
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(((float) 22) * factory.density);
        border.setStroke(factory.dp(1), 352321535);
        setForeground(border);
        View veil = new View(context);
        veil.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-351992048, -1727723760, 329488, 329488}));
        addView(veil, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout textBlock = new LinearLayout(context);
        textBlock.setOrientation(1);
        // 4 is IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, so the texts are not read on their
        // own and the card's description is used instead.
        textBlock.setImportantForAccessibility(4);
        textBlock.addView(factory.createText(title, 19.0f, -1, true));
        TextView detailText = factory.createText(subtitle, 14.0f, -939524097, false);
        detailText.setPadding(0, factory.dp(5), 0, 0);
        textBlock.addView(detailText);
        // Full width, wrapped height, gravity 48 (top).
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(-1, -2, 48);
        textParams.leftMargin = factory.dp(14);
        textParams.rightMargin = factory.dp(10);
        textParams.topMargin = factory.dp(16);
        addView(textBlock, textParams);
        FrameLayout badge = new FrameLayout(context);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setShape(1);
        badgeBackground.setColor(704643071);
        badge.setBackground(badgeBackground);
        ImageView badgeArrow = new ImageView(context);
        badgeArrow.setImageResource(R.drawable.ic_flecha_derecha);
        badge.addView(badgeArrow, new FrameLayout.LayoutParams(-2, -2, 17));
        badge.setImportantForAccessibility(4);
        // A 34 dp square with gravity 8388693 (bottom and end), so it sits at the bottom end in
        // either layout direction.
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(factory.dp(34), factory.dp(34), 8388693);
        badgeParams.rightMargin = factory.dp(10);
        badgeParams.bottomMargin = factory.dp(12);
        addView(badge, badgeParams);
        setOnClickListener(new ClickDispatcher(factory, 1, this));
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        float target = isPressed() ? 0.97f : 1.0f;
        // This runs on every drawable state change, and the check stops an animation from
        // restarting once the card is already at its target.
        if (getScaleX() == target) {
            return;
        }
        // Shrinks to 97 percent in 110 ms when pressed and returns to full size in 180 ms on
        // release.
        animate().scaleX(target).scaleY(target).setStartDelay(0L).setDuration(isPressed() ? 110L : 180L).setInterpolator(this.factory.interpolator).start();
    }
}
