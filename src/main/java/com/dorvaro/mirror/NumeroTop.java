package com.dorvaro.mirror;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import app.checks.Checks;

/**
 * Número grande con borde: un trazo del color muted y, encima, el relleno del color
 * de fondo (bg), sin caja.
 */
public final class NumeroTop extends View {

    public final float density;
    public final Paint strokePaint;
    public final Paint bgPaint;
    public String numero = "";

    public NumeroTop(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        density = getResources().getDisplayMetrics().density;

        // Un Paint base, copiado para cada capa y ajustar su color y su grosor.
        Paint base = new Paint(Paint.ANTI_ALIAS_FLAG);
        base.setStyle(Paint.Style.FILL_AND_STROKE);
        base.setTextSize(104f * density);
        base.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        base.setLetterSpacing(-0.06f);

        // Same size, typeface and spacing as the ring, so both layers cover the same glyphs.
        Paint fill = new Paint(base);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(ContextCompat.getColor(context, R.color.bg));
        bgPaint = fill;

        Paint ring = new Paint(base);
        ring.setStyle(Paint.Style.FILL_AND_STROKE);
        // With FILL_AND_STROKE half of the 4.4 dp width lies outside the glyph outline and stays
        // visible around the fill.
        ring.setStrokeWidth(density * 4.4f);
        ring.setStrokeJoin(Paint.Join.ROUND);
        ring.setColor(ContextCompat.getColor(context, R.color.muted));
        strokePaint = ring;
    }

    public final String getNumero() { return numero; }

    public final void setNumero(String n) {
        if (!Checks.areEqual(numero, n)) {
            numero = n;
            // Width depends on the text, so a new number needs a new layout as well as a redraw.
            requestLayout();
            invalidate();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // El ancho mide el número más un margen para el trazo; el alto es fijo.
        float margen = 3.0f + 3.0f;
        // Measured with the wider stroke paint plus 6 dp, e.g. density 3 adds 18 px.
        float nat = strokePaint.measureText(numero) + margen * density;
        // The height requests 168 dp whatever the number.
        setMeasuredDimension(resolveSize((int) nat, widthMeasureSpec),
                resolveSize((int) (168f * density), heightMeasureSpec));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Baseline por encima del trazo inferior; primero el borde y encima el relleno.
        float y = getHeight() - 4f * density - strokePaint.descent();
        float x = 3f * density;

        canvas.drawText(numero, x, y, strokePaint);
        // The fill goes on after the ring, so only the ring's outer band shows as the border.
        canvas.drawText(numero, x, y, bgPaint);
    }
}
