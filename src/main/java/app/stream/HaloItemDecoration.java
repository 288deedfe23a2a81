/*
 * Draws a fading coloured glow around the card inside each visible RecyclerView row, on top of the
 * rows. A row gets a glow only when its card view carries an Integer ARGB colour under the tag
 * realce. That colour's alpha and the row's own alpha set how strong the glow is, and all sizes
 * scale with screen density.
 */
package app.stream;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

public final class HaloItemDecoration extends androidx.recyclerview.widget.RecyclerView.ItemDecoration {
    public final float density;
    public final Paint paint;

    public HaloItemDecoration(MainActivity main) {
        this.density = main.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        this.paint = paint;
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, androidx.recyclerview.widget.RecyclerView.State state) {
        Integer num;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            View card = child.findViewById(R.id.card);
            if (card == null) {
                continue;
            } else {
                Object tag = card.getTag(R.id.realce);
                if (tag instanceof Integer) {
                    num = (Integer) tag;
                } else {
                    num = null;
                }
                if (num != null) {
                    int intValue = num.intValue();
                    // Example: a tag alpha of 255 on a row faded to 0.5 gives 0.5, while a
                    // transparent colour or an invisible row draws nothing.
                    float alpha = (Color.alpha(intValue) / 255.0f) * child.getAlpha();
                    if (alpha <= 0.0f) {
                        continue;
                    } else {
                        // Includes the row's translation so the glow follows rows while they
                        // animate.
                        float left = child.getLeft() + child.getTranslationX() + card.getLeft();
                        float top = child.getTop() + child.getTranslationY() + card.getTop();
                        float density = this.density;
                        // Each ring is 0.9 dp wide.
                        float strokeWidth = (9 * density) / 10;
                        this.paint.setStrokeWidth(strokeWidth);
                        // ten rings around the card, fading out as they grow
                        for (int ring = 0; ring < 10; ring++) {
                            float step = ring + 0.5f;
                            float fade = 1 - step / 10;
                            // Ring alpha is fade squared times 0.42 times alpha times 255, laid
                            // over the tag's RGB bits; at full alpha the innermost ring (fade
                            // 0.95) gets about 96 and the outermost (fade 0.05) rounds to 0.
                            this.paint.setColor(((int) (fade * (0.42f * alpha * 255 * fade))) << 24 | (intValue & 16777215));
                            // Rings are offset by whole stroke widths so they sit edge to edge,
                            // and the corner radius grows with them from 12 dp to keep them
                            // concentric.
                            float offset = step * strokeWidth;
                            float radius = 12 * density + offset;
                            c.drawRoundRect(left - offset, top - offset, card.getWidth() + left + offset, card.getHeight() + top + offset, radius, radius, this.paint);
                        }
                    }
                }
            }
        }
    }
}
