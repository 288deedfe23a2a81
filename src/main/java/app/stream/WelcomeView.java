/*
 * Builds a full-screen welcome overlay asking the user to choose between a live sports card and a
 * movies card, with a brand row, title, subtitle and footer. show attaches it over the activity
 * content and registers insetsTracker with the back dispatcher. It also saves and then overrides
 * the status bar appearance and navigation bar contrast, pads the content by the system bars, and
 * fades the parts in. applySystemBars detaches the view and restores the saved bar settings. It
 * should follow show, because before that lightStatusBar still holds false and navContrastEnforced
 * holds true, which applySystemBars would apply as if saved.
 */
package app.stream;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import com.dorvaro.mirror.R;
import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;

public final class WelcomeView extends FrameLayout {
    /**
     * Not read or written in the shown code.
     */
    public boolean dismissed;
    public final ComponentActivity activity;
    public final MainActions host;
    public final float density;
    public final PathInterpolator interpolator;
    public final LinearLayout contentLayout;
    public final LinearLayout textContainer;
    public final PromoCardView sportsCard;
    public final PromoCardView moviesCard;
    public final TextView footerText;
    public boolean lightStatusBar;
    public boolean navContrastEnforced;
    public final SilentCallback insetsTracker;

    public WelcomeView(ComponentActivity activity, MainActions host) {
        super(activity);
        this.activity = activity;
        this.host = host;
        this.density = getResources().getDisplayMetrics().density;
        this.interpolator = new PathInterpolator(0.23f, 1.0f, 0.32f, 1.0f);
        this.contentLayout = new LinearLayout(activity);
        this.textContainer = new LinearLayout(activity);
        this.footerText = new TextView(activity);
        this.navContrastEnforced = true;
        this.insetsTracker = new SilentCallback(true);

        // Being clickable, the overlay takes touches itself, so views beneath it do not receive
        // taps through it.
        setClickable(true);
        setBackgroundColor(activity.getColor(R.color.bg));

        ImageView background = new ImageView(activity);
        background.setImageResource(R.drawable.bienvenida_fondo);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background.setImportantForAccessibility(2);
        LayoutParams fill = new LayoutParams(-1, -1);
        addView(background, fill);

        this.contentLayout.setOrientation(1);
        LayoutParams contentParams = new LayoutParams(-1, -1);
        addView(this.contentLayout, contentParams);

        this.textContainer.setOrientation(1);
        this.textContainer.setGravity(1);
        this.textContainer.setPadding(0, dp(22), 0, dp(18));

        LinearLayout brandRow = new LinearLayout(activity);
        brandRow.setOrientation(0);
        brandRow.setGravity(17);
        ImageView logo = new ImageView(activity);
        logo.setImageResource(R.drawable.ic_logo_epic);
        logo.setAdjustViewBounds(true);
        logo.setImportantForAccessibility(2);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(-2, dp(22));
        logoParams.setMarginEnd(dp(8));
        brandRow.addView(logo, logoParams);
        TextView brand = createText("EPIC+", 17.0f, -1, false);
        brand.setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL));
        brandRow.addView(brand);
        this.textContainer.addView(brandRow);

        String title = AppSettings.getString("tutorial.elegir_titulo", "¿Qué quieres ver primero?");
        TextView titleText = createText(title, 28.0f, -1, true);
        titleText.setGravity(Gravity.CENTER);
        titleText.setBreakStrategy(2);
        titleText.setMaxWidth(dp(250));
        titleText.setLineSpacing(0.0f, 0.98f);
        titleText.setPadding(0, dp(14), 0, dp(6));
        this.textContainer.addView(titleText, new LinearLayout.LayoutParams(-2, -2));

        String subtitle = AppSettings.getString("tutorial.elegir_texto", "La app se abrirá en lo que elijas");
        TextView subtitleText = createText(subtitle, 15.0f, -1275068417, false);
        subtitleText.setGravity(Gravity.CENTER);
        this.textContainer.addView(subtitleText);
        this.contentLayout.addView(this.textContainer, new LinearLayout.LayoutParams(-1, -2));

        String sportTitle = AppSettings.getString("tutorial.elegir_deporte", "Deporte en vivo");
        String sportSubtitle = AppSettings.getString("tutorial.elegir_deporte_sub", "Partidos, F1 y UFC");
        PromoCardView sportsCard = new PromoCardView(this, "envivo", sportTitle, sportSubtitle);
        this.sportsCard = sportsCard;
        ImageView sportsImage = new ImageView(activity);
        sportsImage.setImageResource(R.drawable.bienvenida_deporte);
        sportsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image goes in at child index 0, ahead of whatever the card already holds, so the
        // card's own children draw over it.
        sportsCard.addView(sportsImage, 0, new LayoutParams(-1, -1));

        LinearLayout cardRow = new LinearLayout(activity);
        // Zero width with weight 1 on both cards splits the row width equally. The 6 dp side
        // margins leave a 12 dp gap between them.
        LinearLayout.LayoutParams sportsCardParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
        sportsCardParams.rightMargin = dp(6);
        cardRow.addView(sportsCard, sportsCardParams);

        String moviesTitle = AppSettings.getString("tutorial.elegir_pelis", "Películas y series");
        String moviesSubtitle = AppSettings.getString("tutorial.elegir_pelis_sub", "Estrenos y el Top 10, cuando quieras");
        PromoCardView moviesCard = new PromoCardView(this, "pelis", moviesTitle, moviesSubtitle);
        this.moviesCard = moviesCard;

        GradientDrawable gradient = new GradientDrawable();
        gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        gradient.setColors(new int[]{-14015664, -16052964});
        gradient.setGradientCenter(0.5f, 0.0f);
        gradient.setGradientRadius(this.density * 480.0f);
        moviesCard.setBackground(gradient);

        ImageView moviesImage = new ImageView(activity);
        moviesImage.setImageResource(R.drawable.bienvenida_cartel_1);
        moviesImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        moviesCard.addView(moviesImage, 0, new LayoutParams(-1, -1));

        LinearLayout.LayoutParams moviesCardParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
        moviesCardParams.leftMargin = dp(6);
        cardRow.addView(moviesCard, moviesCardParams);

        // Zero height with weight 1 makes the card row take all vertical space left after the text
        // block and the footer.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        rowParams.leftMargin = dp(16);
        rowParams.rightMargin = dp(16);
        this.contentLayout.addView(cardRow, rowParams);

        String footerRaw = AppSettings.getString("tutorial.elegir_pie", "Puedes cambiarlo cuando quieras en Perfil");
        SpannableString footerSpan = new SpannableString(footerRaw);
        // The search is case-sensitive. If a configured footer text lacks "Perfil", it is shown
        // with no highlighted part.
        int perfilIndex = StringsKt.indexOf(footerRaw, "Perfil", 0, false);
        if (perfilIndex >= 0) {
            // The span length 6 matches the length of "Perfil", so only that word gets the color
            // and style.
            footerSpan.setSpan(new ForegroundColorSpan(-1), perfilIndex, perfilIndex + 6, 33);
            footerSpan.setSpan(new StyleSpan(1), perfilIndex, perfilIndex + 6, 33);
        }
        this.footerText.setText(footerSpan);
        this.footerText.setTextColor(activity.getColor(R.color.muted));
        this.footerText.setTextSize(13.5f);
        this.footerText.setGravity(Gravity.CENTER);
        this.footerText.setPadding(dp(16), dp(12), dp(16), dp(14));
        this.contentLayout.addView(this.footerText, new LinearLayout.LayoutParams(-1, -2));

        // Later inset changes pad the content by the system bars, as show() does once.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            Insets bars = insets.getInsets(7);
            this.contentLayout.setPadding(0, bars.top, 0, bars.bottom);
            return insets;
        });
    }

    /**
     * Safe to call when the view has no parent, since the removal is skipped. It restores whatever
     * show saved, and on API levels below 29 only the status bar appearance is restored.
     */
    public static void applySystemBars(WelcomeView $this$applySystemBars) {
        ViewParent parent = $this$applySystemBars.getParent();
        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (viewGroup != null) {
            viewGroup.removeView($this$applySystemBars);
        }

        // Restore the system bar appearance saved in show()
        Activity activityActivity = $this$applySystemBars.activity;
        Window window = activityActivity.getWindow();
        View decorView = activityActivity.getWindow().getDecorView();
        WindowInsetsControllerCompat lVar = new WindowInsetsControllerCompat(window, decorView);

        lVar.setAppearanceLightStatusBars($this$applySystemBars.lightStatusBar);
        if (Build.VERSION.SDK_INT >= 29) {
            activityActivity.getWindow().setNavigationBarContrastEnforced($this$applySystemBars.navContrastEnforced);
        }
    }

    /**
     * Truncates toward zero, so at density 2.75, dp(22) gives 60 rather than 60.5.
     */
    public final int dp(int value) {
        return (int) (value * this.density);
    }

    public final void show() {
        LayoutParams params = new LayoutParams(-1, -1);
        this.activity.addContentView(this, params);
        ComponentActivity baseActivity = this.activity;
        // Tying the callback to the activity lifecycle means it is removed automatically when the
        // activity is destroyed.
        baseActivity.getOnBackPressedDispatcher().addCallback(baseActivity, this.insetsTracker);

        Window window = this.activity.getWindow();
        View decorView = this.activity.getWindow().getDecorView();
        WindowInsetsControllerCompat lVar = new WindowInsetsControllerCompat(window, decorView);

        // The current value must be read before it is set to false, or applySystemBars would
        // restore the forced value.
        this.lightStatusBar = lVar.isAppearanceLightStatusBars();
        lVar.setAppearanceLightStatusBars(false);
        if (Build.VERSION.SDK_INT >= 29) {
            this.navContrastEnforced = this.activity.getWindow().isNavigationBarContrastEnforced();
            this.activity.getWindow().setNavigationBarContrastEnforced(false);
        }

        // This pads once from the insets already present at attach time, since the listener set in
        // the constructor only runs on later dispatches. Null insets, as before the decor view is
        // attached, leave the padding at zero.
        View decorView2 = this.activity.getWindow().getDecorView();
        WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(decorView2);
        if (windowInsets != null) {
            Insets f = windowInsets.getInsets(7);
            if (f != null) {
                int top = f.top;
                int bottom = f.bottom;
                this.contentLayout.setPadding(0, top, 0, bottom);
            }
        }

        // Fade the parts in one after another; the cards also slide up
        View[] views = {this.textContainer, this.sportsCard, this.moviesCard, this.footerText};
        List viewList = ArraysKt.asList(views);
        int index = 0;
        Iterator it = viewList.iterator();
        while (it.hasNext()) {
            int i2 = index;
            index++;
            View view = (View) it.next();
            view.setAlpha(0.0f);
            // Only the two cards start 18 dp lower. The other views already have zero translation,
            // so translationY(0) changes nothing for them.
            if (view instanceof PromoCardView) ((PromoCardView) view).setTranslationY(dp(18));

            // Start delays step by 60 ms in list order (0, 60, 120, 180 ms). The cards run 320 ms
            // and the text and footer run 260 ms.
            view.animate()
                    .alpha(1.0f)
                    .translationY(0.0f)
                    .setStartDelay(i2 * 60L)
                    .setDuration(view instanceof PromoCardView ? 320L : 260L)
                    .setInterpolator(this.interpolator)
                    .start();
        }
    }

    /**
     * Turns off font padding on every text it creates, so the explicit paddings and margins set by
     * callers alone decide the spacing.
     */
    public final TextView createText(String text, float size, int color, boolean isBold) {
        TextView textView = new TextView(this.activity);
        textView.setText(text);
        textView.setTextSize(size);
        textView.setTextColor(color);
        if (isBold) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
        textView.setIncludeFontPadding(false);
        return textView;
    }
}
