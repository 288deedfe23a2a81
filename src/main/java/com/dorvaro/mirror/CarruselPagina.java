/*
 * Forces the layout's height to five quarters of the given width minus horizontal padding, and
 * measures children against that exact height.
 */
package com.dorvaro.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Página cuyo alto es 5/4 del ancho disponible sin el padding horizontal. */
public final class CarruselPagina extends FrameLayout {
    public CarruselPagina(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer maths: width 400 with 20 px padding on each side gives 360 × 5 / 4 = 450.
        int alto = (View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingStart() - getPaddingEnd()) * 5 / 4;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(alto, MeasureSpec.EXACTLY));
    }
}
