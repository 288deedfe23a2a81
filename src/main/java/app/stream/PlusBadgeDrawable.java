/*
 * Draws a square badge: a rounded rectangle in the primary color fills the bounds, with the text
 * "E+" in bold, in the text color, centred on it. size serves as both intrinsic width and height
 * and also sets the text size. Alpha and the color filter are applied to both paints alike.
 */
package app.stream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.dorvaro.mirror.R;

public final class PlusBadgeDrawable extends Drawable {
    public final Paint backgroundPaint;
    public final float cornerRadius;
    public final int size;
    public final Paint textPaint;

    public PlusBadgeDrawable(Context context, int i, float f) {
        this.size = i;
        this.cornerRadius = f;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.primary));
        this.backgroundPaint = paint;
        Paint paint2 = new Paint(1);
        paint2.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.text));
        // Style 1 is Typeface.BOLD.
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        paint2.setTextAlign(Paint.Align.CENTER);
        // Text is 60% of size: a 48 px badge gets 28.8 px text.
        paint2.setTextSize(i * 0.6f);
        paint2.setLetterSpacing(-0.03f);
        this.textPaint = paint2;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        canvas.getClass();
        RectF rectF = new RectF(getBounds());
        float f = this.cornerRadius;
        canvas.drawRoundRect(rectF, f, f, this.backgroundPaint);
        Paint paint = this.textPaint;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // and centres the glyphs vertically. With ascent -20 and descent 6, the baseline sits 7 px
        // below the centre.
        canvas.drawText("E+", rectF.centerX(), rectF.centerY() - ((fontMetrics.ascent + fontMetrics.descent) / 2.0f), paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.size;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.size;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        this.backgroundPaint.setAlpha(i);
        this.textPaint.setAlpha(i);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.backgroundPaint.setColorFilter(colorFilter);
        this.textPaint.setColorFilter(colorFilter);
    }
}
