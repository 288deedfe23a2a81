/*
 * Draws debug keylines over a carousel RecyclerView. The constructor prepares one shared Paint and
 * an unmodifiable keyline list. Each call of d reloads the paint's width from a dimension
 * resource, then sets a color for every keyline and draws one line whose axis follows the layout
 * manager's C0 check.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import w3.i0;

public final class CarouselDebugDecoration extends i0 {
    /**
     * Reused for every line; its width and color are overwritten on each draw.
     */
    public final Paint debugPaint;
    public final List<ShareAction> keylines;

    public CarouselDebugDecoration() {
        List<ShareAction> keylineList;
        Paint paint = new Paint();
        this.debugPaint = paint;
        keylineList = Collections.unmodifiableList(new ArrayList<>());
        this.keylines = keylineList;
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    // Draws one line per keyline across the carousel's current orientation.
    @Override
    public final void d(Canvas canvas, RecyclerView recyclerView) {
        // Replaces the constructor's 5-pixel width with the resource value before any line is
        // drawn.
        float strokeWidth = recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width);
        this.debugPaint.setStrokeWidth(strokeWidth);
        for (ShareAction next : this.keylines) {
            next.getClass();
            this.debugPaint.setColor(f0.a_2.b(0.0f, -65281, -16776961));
            // When C0 holds, the line runs vertically at x = 0 from q.i() to q.e(). Otherwise it
            // runs horizontally at y = 0 from q.f() to q.g().
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).C0()) {
                canvas.drawLine(0.0f, ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.i(), 0.0f, ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.e(), this.debugPaint);
            } else {
                canvas.drawLine(((CarouselLayoutManager) recyclerView.getLayoutManager()).q.f(), 0.0f, ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.g(), 0.0f, this.debugPaint);
            }
        }
    }
}
