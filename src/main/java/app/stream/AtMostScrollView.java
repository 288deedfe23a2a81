/*
 * A NestedScrollView whose measured height can never exceed maxHeight; content shorter than that
 * keeps its own height, taller content scrolls inside it.
 */
package app.stream;

import androidx.core.widget.NestedScrollView;

import com.dorvaro.mirror.MainActivity;

// Mide el contenido con una altura de maxHeight como máximo.
public final class AtMostScrollView extends NestedScrollView {
    public final int maxHeight;

    public AtMostScrollView(MainActivity context, int maxHeight) {
        super(context, null);
        this.maxHeight = maxHeight;
    }

    @Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's heightMeasureSpec is discarded, so even an EXACTLY spec becomes AT_MOST
        // maxHeight, while the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
