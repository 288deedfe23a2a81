/*
 * Coil image transformation that draws a bitmap, shrunk to 70% of its longer side, in the middle
 * of a square backdrop painted by RoundedGlowDrawable. Mode 0 does this for every image. Any other
 * mode first averages the luminance of the mostly opaque pixels and boxes only images darker than
 * 0.3, returning the rest untouched. Each mode reports its own cache key, so Coil keeps the
 * results of the two modes apart.
 */
package app.stream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BackgroundTransform implements coil.transform.Transformation {

    /**
     * Shared instances: mode 0 always boxes the image, while any other value takes the luminance
     * branch.
     */
    public static final BackgroundTransform whiteBackground = new BackgroundTransform(0);
    public static final BackgroundTransform darkBackground = new BackgroundTransform(1);
    public final int mode;

    public BackgroundTransform(int mode) {
        this.mode = mode;
    }

    // Draws the bitmap centred at 70% size on a white square.
    public static Bitmap centerOnSquare(Bitmap bitmap) {
        int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        RoundedGlowDrawable roundedGlowDrawable = new RoundedGlowDrawable("blanco", (size / 2.0f) * 1.0f);
        roundedGlowDrawable.setBounds(0, 0, size, size);
        roundedGlowDrawable.draw(canvas);
        // Example: a 200x100 bitmap gives size 200 and scale 0.7, so it is drawn 140x70 into the
        // rectangle (30, 65, 170, 135), which leaves equal margins on opposite sides.
        float scale = (0.7f * size) / Math.max(bitmap.getWidth(), bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float divisor = 2;
        // Paint flags 3 combine ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, so the downscaled image is
        // smoothed.
        canvas.drawBitmap(bitmap, (Rect) null, new RectF((size - width) / divisor, (size - height) / divisor, (width + size) / divisor, (size + height) / divisor), new Paint(3));
        return square;
    }

    @Override
    public final String getCacheKey() {
        switch (this.mode) {
            case 0:
                return "fondo-blanco-1";
            default:
                return "fondo-si-oscuro-1";
        }
    }

    @Override
    public final Object transform(Bitmap bitmap, coil.size.Size size, kotlin.coroutines.Continuation continuation) {
        switch (this.mode) {
            case 0:
                return centerOnSquare(bitmap);
            default: {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int pixelCount = width * height;
                int[] pixels = new int[pixelCount];
                try {
                    // If the pixels can't be read, the original bitmap is returned and the image
                    // load does not fail.
                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                } catch (Exception ignored) {
                    return bitmap;
                }
                // Average luminance of the mostly opaque pixels decides whether a white backdrop is needed.
                double luminance = 0.0d;
                int counted = 0;
                for (int index = 0; index < pixelCount; index++) {
                    int pixel = pixels[index];
                    // Pixels with alpha of 128 or less are skipped, so transparent margins don't
                    // pull the average toward black. The weights are the Rec. 709 luma
                    // coefficients.
                    if (Color.alpha(pixel) > 128) {
                        double red = Color.red(pixel) * 0.2126d;
                        double redGreen = Color.green(pixel) * 0.7152d + red;
                        luminance = (Color.blue(pixel) * 0.0722d + redGreen) / 255.0d + luminance;
                        counted++;
                    }
                }
                // Example: an opaque image whose pixels are all (50,50,50) averages about 0.196,
                // which is below 0.3, so it gets the backdrop. A fully transparent image counts no
                // pixels and is returned as is.
                return (counted > 0 && luminance / counted < 0.3d) ? centerOnSquare(bitmap) : bitmap;
            }
        }
    }
}
