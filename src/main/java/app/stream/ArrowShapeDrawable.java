/*
 * Paints a slanted band along the left side of its bounds. The band is a filled four-sided shape
 * whose top edge reaches 40% of the width and whose bottom edge reaches 28%, with a stroked line
 * along the slanted right edge. Only the size of the bounds is used, so the path always starts at
 * the canvas origin rather than at bounds.left and bounds.top.
 */
package app.stream;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

public final class ArrowShapeDrawable extends Drawable {
   public final Paint fillPaint;
   public final Paint strokePaint;

   public ArrowShapeDrawable(float grosor, int rellenoColor, int trazoColor) {
      // Flag 1 is Paint.ANTI_ALIAS_FLAG, so both the fill and the edge line get smooth edges.
      Paint relleno = new Paint(1);
      var rgb = rellenoColor;
      relleno.setColor(rgb);
      this.fillPaint = relleno;
      Paint trazo = new Paint(1);
      trazo.setColor(trazoColor);
      // The edge line is drawn at twice the thickness passed in.
      float strokeWidth = 2.0F * grosor;
      trazo.setStrokeWidth(strokeWidth);
      trazo.setStyle(Paint.Style.STROKE);
      this.strokePaint = trazo;
   }

   @Override
   public final void draw(Canvas canvas) {
      canvas.getClass();
      float width = (float)this.getBounds().width();
      // For bounds 100 wide, the top edge ends at x=40 and the bottom edge at x=28, which gives
      // the slant.
      float topEdge = width * 0.4F;
      float bottomEdge = width * 0.28F;
      float height = (float)this.getBounds().height();
      var path = new Path();
      path.moveTo(0.0F, 0.0F);
      path.lineTo(topEdge, 0.0F);
      path.lineTo(bottomEdge, height);
      path.lineTo(0.0F, height);
      path.close();
      canvas.drawPath(path, this.fillPaint);
      canvas.drawLine(topEdge, 0.0F, bottomEdge, height, this.strokePaint);
   }

   @Override
   public final void setAlpha(int alpha) {
   }

   @Override
   public final void setColorFilter(ColorFilter colorFilter) {
   }

   @Override
   public final int getOpacity() {
      // -3 is PixelFormat.TRANSLUCENT, and setAlpha and setColorFilter leave the drawing
      // unchanged.
      return -3;
   }
}
