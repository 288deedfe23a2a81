/*
 * Draws a rounded rectangle whose fill depends on a style string, with an optional radial
 * highlight on top. onBoundsChange rebuilds the path and the shaders and decides whether the glow
 * is drawn. draw only paints what that step prepared, so nothing appears until bounds with
 * positive width and height arrive.
 */
package app.stream;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import app.checks.Checks;

public final class RoundedGlowDrawable extends Drawable {
    public final String style;
    public final float cornerRadius;
    public final Paint fillPaint;
    public final Paint glowPaint;
    public final Path path;
    public boolean glowEnabled;

    public RoundedGlowDrawable(String str, float r0) {
        this.style = str;
        this.cornerRadius = r0;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded edges.
        this.fillPaint = new Paint(1);
        this.glowPaint = new Paint(1);
        this.path = new Path();
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Path path = this.path;
        if (path.isEmpty()) {
            return;
        }
        canvas.drawPath(path, this.fillPaint);
        if (this.glowEnabled) {
            canvas.drawPath(path, this.glowPaint);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the corners and the glow leave see-through
        // pixels.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect bounds) {
        bounds.getClass();
        super.onBoundsChange(bounds);
        float width = bounds.width();
        float height = bounds.height();
        // Zero-size bounds return early and keep the previous path and shaders.
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }
        Path path = this.path;
        path.reset();
        path.addRoundRect(new RectF(bounds), this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        Paint paint = this.fillPaint;
        String str = this.style;
        // "blanco" gets a diagonal gradient from the top-left corner, starting at opaque white
        // (-1), and no glow.
        if (Checks.isEqual(str, "blanco")) {
            float left = bounds.left;
            float top = bounds.top;
            float right = bounds.right;
            float bottom = bounds.bottom;
            Shader.TileMode tileMode = Shader.TileMode.CLAMP;
            paint.setShader(new LinearGradient(left, top, right, bottom, -1, -854791, tileMode));
            this.glowEnabled = false;
            return;
        }
        boolean isEqual = Checks.isEqual(str, "azul");
        // This is the fill for "azul"; any other style is parsed as a color string, and one that
        // fails to parse keeps this value.
        int i = -14798961;
        if (!isEqual) {
            try {
                i = Color.parseColor(str);
            } catch (Exception unused) {
            }
        }
        paint.setShader(null);
        paint.setColor(i);
        // The glow centre sits 30% across and 5% down, with a radius of 85% of the width; for
        // example, bounds 0,0,200,100 give centre (60,5) and radius 170.
        float f2 = bounds.left + (0.3f * width);
        float f3 = bounds.top + (0.05f * height);
        float f4 = 0.85f * width;
        // The glow fades from a start color that differs for "azul" to fully transparent (0) at
        // the radius.
        int[] iArr = {Checks.isEqual(str, "azul") ? -1773773102 : 1442840575, 0};
        Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
        this.glowPaint.setShader(new RadialGradient(f2, f3, f4, iArr, new float[]{0.0f, 1.0f}, tileMode2));
        this.glowEnabled = true;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        this.fillPaint.setAlpha(i);
        this.glowPaint.setAlpha(i);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        // Only the fill paint gets the color filter; the glow keeps its own colors.
        this.fillPaint.setColorFilter(colorFilter);
    }
}
