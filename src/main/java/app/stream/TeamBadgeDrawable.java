/*
 * Draws a shield-shaped team badge with up to two initials taken from the team name. The
 * constructor splits the name, drops blank tokens and stop words, and joins the first two tokens
 * that remain. If none remain, it falls back to the first character uppercased. It picks the fill
 * colour from the hash of the lowercased name, so a given name always gets the same colour. draw
 * scales a shield laid out on a 24-unit grid to the smaller side of the bounds and centres it.
 */
package app.stream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TeamBadgeDrawable extends Drawable {
    /**
     * Tokens are lowercased with Locale.ROOT before the lookup, so "FC" and "Fc" are dropped as
     * well.
     */
    public static final Set STOP_WORDS = kotlin.collections.SetsKt.setOf(new String[]{"fc", "cf", "cd", "ca", "club", "de", "del", "la", "el", "sc",
            "ac", "afc", "cs", "sd", "ud", "deportivo"});
    /**
     * Six fill colours as packed ARGB ints. The constructor picks one by the name's hash.
     */
    public static final int[] PALETTE = {-12952577, -14011288, -7459768, -14718129, -8762606, -10798452};
    public final String initials;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint textPaint;
    public final Path shapePath;

    @Override
    public final void draw(Canvas canvas) {
        canvas.getClass();
        Rect bounds = getBounds();
        bounds.getClass();
        // The smaller side keeps the shield square and centred. For example, 100x60 bounds give a
        // side of 60, a unit of 2.5 and a left edge 30 left of centre.
        float minOf = Math.min(bounds.width(), bounds.height());
        float fExactCenterX = bounds.exactCenterX() - (minOf / 2);
        float fExactCenterY = bounds.exactCenterY() - (minOf / 2);
        // Every coordinate below is expressed in units of this size on the 24x24 grid.
        float f10 = minOf / 24.0f;
        Path path = this.shapePath;
        path.reset();
        // The outline starts at the top point (12,2), runs to the right shoulder (20,5) and down
        // to (20,11), then curves to the tip (12,22).
        float f11 = (12 * f10) + fExactCenterX;
        float f12 = (2 * f10) + fExactCenterY;
        path.moveTo(f11, f12);
        float f13 = (5 * f10) + fExactCenterY;
        float f14 = (20 * f10) + fExactCenterX;
        path.lineTo(f14, f13);
        float f15 = (11 * f10) + fExactCenterY;
        path.lineTo(f14, f15);
        float f16 = (16 * f10) + fExactCenterY;
        float f17 = (20.2f * f10) + fExactCenterY;
        path.cubicTo(f14, f16, (16.6f * f10) + fExactCenterX, f17, f11, (22 * f10) + fExactCenterY);
        float f18 = (4 * f10) + fExactCenterX;
        // The mirrored curve returns to (4,11), and close draws the final edge back to the top
        // point.
        path.cubicTo((7.4f * f10) + fExactCenterX, f17, f18, f16, f18, f15);
        path.lineTo(f18, f13);
        path.close();
        canvas.drawPath(path, this.fillPaint);
        Paint paint = this.strokePaint;
        // The stroke width scales with the badge, at 1.2 units.
        paint.setStrokeWidth(1.2f * f10);
        canvas.drawPath(path, paint);
        String str = this.initials;
        // Two or more characters get 7.5-unit text so that they fit. A single character gets 9
        // units.
        float f19 = f10 * (str.length() > 1 ? 7.5f : 9.0f);
        Paint paint2 = this.textPaint;
        paint2.setTextSize(f19);
        // Subtracting half of descent plus ascent centres the glyphs vertically on y = 11.5 units.
        // Align.CENTER centres them horizontally on x = 12.
        canvas.drawText(str, f11, (f10 * 11.5f) + fExactCenterY - ((paint2.descent() + paint2.ascent()) / 2.0f), paint2);
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Alpha and colour filters are ignored, so the badge always draws with its own paints.
     */
    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    public TeamBadgeDrawable(Context context, String str) {
        super();
        List listA0;
        str.getClass();
        // Separators are runs of whitespace, dots and hyphens.
        Pattern patternCompile = Pattern.compile("[\\s.\\-]+");
        patternCompile.getClass();
        int i = 0;
        // A limit of 0 means the split has no limit.
        kotlin.text.StringsKt.requireNonNegativeLimit(0);
        Matcher matcher = patternCompile.matcher(str);
        // A name with no separator becomes a single token.
        if (matcher.find()) {
            ArrayList<CharSequence> arrayList = new ArrayList<>(10);
            do {
                arrayList.add(str.subSequence(i, matcher.start()).toString());
                i = matcher.end();
            } while (matcher.find());
            // The text after the last separator is always added. It is empty when the name ends in
            // a separator, and the blank filter below removes it.
            arrayList.add(str.subSequence(i, str.length()).toString());
            listA0 = arrayList;
        } else {
            listA0 = kotlin.collections.CollectionsKt.listOf(str.toString());
        }
        ArrayList arrayList2 = new ArrayList();
        Iterator it = listA0.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (!kotlin.text.StringsKt.isBlank((String) next)) {
                Locale locale = Locale.ROOT;
                String lowerCase = ((String) next).toLowerCase(locale);
                lowerCase.getClass();
                if (!STOP_WORDS.contains(lowerCase)) {
                    arrayList2.add(next);
                }
            }
        }
        // The limit of -1 turns off truncation, so the "..." marker is never used. Each of up to
        // two tokens is mapped by u7.k_2 and joined with no separator.
        String strObjectString = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.take(arrayList2, 2), "", "", "", -1, "...", new u7.k_2(16));
        // When every token was filtered out, kotlin.text.StringsKt.take(str, 1) is uppercased instead.
        if (strObjectString.length() == 0) {
            // For example, "Club de la FC" loses every token as a stop word and gets the initials
            // "C". An empty name leaves the initials empty.
            String strM0 = kotlin.text.StringsKt.take(str, 1);
            Locale locale2 = Locale.ROOT;
            strObjectString = strM0.toUpperCase(locale2);
            strObjectString.getClass();
        }
        this.initials = strObjectString;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        String lowerCase2 = str.toLowerCase(Locale.ROOT);
        lowerCase2.getClass();
        int[] iArr = PALETTE;
        // Masking the sign bit keeps the index non-negative. For example, a hash of -7 becomes
        // 2147483641, and 2147483641 % 6 = 1.
        paint.setColor(iArr[(lowerCase2.hashCode() & Integer.MAX_VALUE) % iArr.length]);
        this.fillPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setColor(-855638017);
        this.strokePaint = paint2;
        Paint paint3 = new Paint(1);
        paint3.setColor(-1);
        paint3.setTypeface(Typeface.DEFAULT_BOLD);
        paint3.setTextAlign(Paint.Align.CENTER);
        this.textPaint = paint3;
        // Created once and reset on every draw, so drawing does not allocate a new path each
        // frame.
        this.shapePath = new Path();
    }
}
