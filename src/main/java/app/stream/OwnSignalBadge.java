/*
 * Decides whether a card's channel is an own signal and marks it with a plus badge. isOwnSignal
 * looks up the card's url in the menu's channel lists. A match with a non-null audience returns
 * its owned flag; in every other case the card's source name and url decide. setBadge shows or
 * hides a separate labelled badge view, while setBadgeFor draws the badge directly at the start of
 * a text view, only for own signals.
 */
package app.stream;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.mirror.tasks.TextRegex;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Objects;

public abstract class OwnSignalBadge {

    /**
     * Matches "/perelman/ip" followed by digits and then one of /, ?, #, . or the end of the url.
     * For example, ".../perelman/ip3/x" matches.
     */
    public static final TextRegex perelmanIpPattern = new TextRegex("/perelman/ip\\d+(?:[/?#.]|$)");

    // Busca el canal por url, primero en la receta de la misma fuente y luego en todas.
    public static boolean isOwnSignal(ItemModel card, MenuEvent menu) {
        String source = card.source;
        String url = card.url;
        RecipeConfig match = null;
        MenuChannel hit = null;
        if (menu != null) {
            for (Object item : menu.cookingItems) {
                RecipeConfig c = (RecipeConfig) item;
                // The first recipe whose source equals the card's source is used; later recipes
                // with the same source are ignored.
                if (c.source.equals(source)) { match = c; break; }
            }
            if (match != null) {
                for (Object item : match.channels) {
                    MenuChannel ch = (MenuChannel) item;
                    if (ch.url.equals(url)) { hit = ch; break; }
                }
            }
        }
        // The search over all cocinas channels also runs when a same-source recipe exists but does
        // not contain the url.
        if (hit == null && menu != null) {
            ArrayList all = new ArrayList<>();
            for (Object item : menu.cocinas) CollectionsKt.addAll(all, ((RecipeConfig) item).channels);
            for (Object item : all) {
                MenuChannel ch = (MenuChannel) item;
                if (ch.url.equals(url)) { hit = ch; break; }
            }
        }
        // A hit whose audience is null is treated like no hit and falls through to the name rule.
        if ((hit != null ? hit.audience : null) != null) {
            return hit.owned;
        }
        // The name check is case-sensitive. With source "perelman-x", a url containing
        // "/perelman/ip2" gives false and any other url gives true. A null menu always lands here.
        return StringsKt.contains(source, "perelman", false) && !perelmanIpPattern.containsIn(url);
    }

    public static void setBadge(TextView view, boolean own) {
        if (view == null) return;
        // The drawable and text are built only when the view changes from hidden to visible, so
        // repeated calls on a visible view skip rebuilding.
        if (own && view.getVisibility() != View.VISIBLE) {
            float d = view.getResources().getDisplayMetrics().density;
            // The badge is 15 dp with a 5 dp radius. At density 2 it is 30 px with a 10 px radius.
            int size = (int) (15 * d);
            Drawable cross = new PlusBadgeDrawable(Objects.requireNonNull(view.getContext()), size, 5 * d);
            cross.setBounds(0, 0, size, size);
            view.setCompoundDrawablesRelative(cross, null, null, null);
            view.setCompoundDrawablePadding((int) (6 * d));
            String text = AppSettings.getString("caja.senal_propia", "Señal propia EPIC+");
            view.setText(text);
        }
        view.setVisibility(own ? View.VISIBLE : View.GONE);
    }

    public static void setBadgeFor(TextView tv, ItemModel card, MenuEvent menu) {
        // Cards that are not own signals leave the view untouched, including any badge it already
        // has.
        if (!isOwnSignal(card, menu)) return;
        float d = tv.getResources().getDisplayMetrics().density;
        int px = (int) (15 * d);
        Paint.FontMetricsInt fm = tv.getPaint().getFontMetricsInt();
        int fill = fm.descent - fm.ascent;
        // The badge is capped at the text's line height. A 30 px limit with a 24 px
        // ascent-to-descent span gives 24 px.
        int size = Math.min(px, fill);
        float radius = 5 * d;
        Drawable cross = new PlusBadgeDrawable(Objects.requireNonNull(tv.getContext()), size, radius);
        cross.setBounds(0, 0, size, size);
        tv.setCompoundDrawablesRelative(cross, null, null, null);
        tv.setCompoundDrawablePadding((int) radius);
        // Only the start padding changes, to 7 dp. The top, end and bottom paddings are kept.
        tv.setPaddingRelative((int) (7 * d), tv.getPaddingTop(),
                tv.getPaddingEnd(), tv.getPaddingBottom());
    }
}
