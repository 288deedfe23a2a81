/*
 * Coil image transformation with two looks chosen by mode. Mode 0 shrinks the bitmap to half size
 * and blurs it with separable box-blur passes from blurPixels. Any other mode draws the bitmap
 * over a blurred, offset drop shadow on an enlarged canvas. The label built in the constructor is
 * the cache key Coil sees for either mode.
 */
package app.stream;


import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import lector.LectorState;
import coil.transform.Transformation;

public final class EngraveEffect implements Transformation {
   public final int mode;
   public final String label;

   public EngraveEffect(int mode) {
      this.mode = mode;
      switch(mode){
         case 1:
            // The shadow label embeds the offset and blur-radius literals used in transform,
            // giving the key grabado-sombra-6.0-9.0.
            StringBuilder builder = new StringBuilder("grabado-sombra-");
            builder.append(6.0F);
            builder.append("-");
            builder.append(9.0F);
            this.label = builder.toString();
            return;
         default:
            this.label = DelayFormatter.format(2, 2, "grabado-desenfoque-", "-");
            return;
      }
   }

   // One pass of a five-pixel box blur, along rows when horizontal is set, else along columns.
   public static int[] blurPixels(int[] pixels, int width, int height, boolean horizontal) {
      int[] result = new int[pixels.length];
      int lines;
      if (horizontal) {
         lines = height;
      } else {
         lines = width;
      }

      int length;
      if (horizontal) {
         length = width;
      } else {
         length = height;
      }

      for(int line = 0; line < lines; ++line) {
         int offset = -2;
         int red = 0;
         int green = 0;
         int blue = 0;

         // Seeds the running sums with positions -2 to 2, clamped to the line, so the first window
         // repeats the edge pixel; for a line of 4 the starting sum is p0+p0+p0+p1+p2.
         while(true) {
            int pos = LectorState.clamp(offset, 0, length - 1);
            int color = pixels[horizontal ? line * width + pos : pos * width + line];
            red += color >> 16 & 255;
            green += color >> 8 & 255;
            blue += color & 255;
            if (offset == 2) {
               break;
            }

            ++offset;
         }

         for(int pos = 0; pos < length; ++pos) {
            // Writes the window average, truncated by integer division, with the input alpha
            // dropped and the alpha byte forced full. It then slides the window by removing
            // position pos-2 and adding pos+3, both clamped, so each pixel costs the same whatever
            // the line length.
            result[horizontal ? line * width + pos : pos * width + line] = red / 5 << 16 | -16777216 | green / 5 << 8 | blue / 5;
            int last = length - 1;
            int leavingPos = LectorState.clamp(pos - 2, 0, last);
            int leaving = pixels[horizontal ? line * width + leavingPos : leavingPos * width + line];
            int enteringPos = LectorState.clamp(pos + 3, 0, last);
            int entering = pixels[horizontal ? line * width + enteringPos : enteringPos * width + line];
            red += (entering >> 16 & 255) - (leaving >> 16 & 255);
            green += (entering >> 8 & 255) - (leaving >> 8 & 255);
            blue += (entering & 255) - (leaving & 255);
         }
      }

      return result;
   }

   @Override
   public final Object transform(Bitmap bitmap, coil.size.Size size, kotlin.coroutines.Continuation continuation) {
      switch(this.mode){
         case 0: {
            // The floor of 1 keeps a 1-pixel-wide input valid; a 100x41 bitmap becomes 50x20.
            int width = Math.max(1, bitmap.getWidth() / 2);
            int height = Math.max(1, bitmap.getHeight() / 2);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            int[] pixels = new int[width * height];
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);

            // Two horizontal-then-vertical rounds of the five-wide box blur give a wider, smoother
            // blur on the reduced image.
            for(int pass = 0; pass < 2; ++pass) {
               pixels = blurPixels(blurPixels(pixels, width, height, true), width, height, false);
            }

            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            output.setPixels(pixels, 0, width, 0, 0, width, height);
            return output;
         }
         default: {
            // The margin is twice the blur radius plus the offset plus 2, which is 26 pixels, so
            // the canvas grows by 52 in each dimension to hold the spread and shifted shadow.
            int margin = (int)(2 * 9.0F + 6.0F) + 2;
            int width = bitmap.getWidth();
            int padding = margin * 2;
            Bitmap output = Bitmap.createBitmap(width + padding, bitmap.getHeight() + padding, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint blurPaint = new Paint();
            blurPaint.setMaskFilter(new BlurMaskFilter(9.0F, BlurMaskFilter.Blur.NORMAL));
            int[] offset = new int[2];
            // extractAlpha fills offset with the blurred mask's position relative to the source.
            // Adding the margin plus a 1 by 6 shift puts the shadow slightly right of and below
            // the image, which is then drawn on top at the margin.
            Bitmap shadow = bitmap.extractAlpha(blurPaint, offset);
            float shadowX = (float)(offset[0] + margin) + 1.0F;
            float shadowY = (float)(margin + offset[1]) + 6.0F;
            Paint shadowPaint = new Paint();
            shadowPaint.setColor(-1442840576);
            canvas.drawBitmap(shadow, shadowX, shadowY, shadowPaint);
            canvas.drawBitmap(bitmap, (float)margin, (float)margin, (Paint)null);
            shadow.recycle();
            return output;
         }
      }
   }

   @Override
   public final String getCacheKey() {
      switch(this.mode){
         case 0:
            return this.label;
         default:
            return this.label;
      }
   }
}
