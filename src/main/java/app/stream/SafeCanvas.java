package app.stream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Canvas that drops HARDWARE-config bitmaps once one has failed to draw. Other bitmap errors still
 * propagate.
 */
public final class SafeCanvas extends Canvas {
    /**
     * Static and shared by every instance: after the first failure, no SafeCanvas attempts a
     * HARDWARE bitmap again.
     */
    public static boolean hardwareFailed;

    @Override
    public final void drawBitmap(Bitmap bitmap, float f, float f2, Paint paint) {
        bitmap.getClass();
        if (canDrawBitmap(bitmap)) {
            try {
                super.drawBitmap(bitmap, f, f2, paint);
            } catch (IllegalArgumentException e) {
                // Only failures of HARDWARE bitmaps are swallowed. Any other bitmap's exception is
                // rethrown unchanged.
                if (bitmap.getConfig() != Bitmap.Config.HARDWARE) {
                    throw e;
                }
                hardwareFailed = true;
            }
        }
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Rect rect, Rect rect2, Paint paint) {
        bitmap.getClass();
        rect2.getClass();
        if (canDrawBitmap(bitmap)) {
            try {
                super.drawBitmap(bitmap, rect, rect2, paint);
            } catch (IllegalArgumentException e) {
                if (bitmap.getConfig() != Bitmap.Config.HARDWARE) {
                    throw e;
                }
                hardwareFailed = true;
            }
        }
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
        bitmap.getClass();
        matrix.getClass();
        if (canDrawBitmap(bitmap)) {
            try {
                super.drawBitmap(bitmap, matrix, paint);
            } catch (IllegalArgumentException e) {
                if (bitmap.getConfig() != Bitmap.Config.HARDWARE) {
                    throw e;
                }
                hardwareFailed = true;
            }
        }
    }

    /**
     * Non-hardware bitmaps are always drawn. Hardware ones are drawn only until the first failure.
     */
    public static boolean canDrawBitmap(Bitmap bitmap) {
        return !hardwareFailed || bitmap.getConfig() != Bitmap.Config.HARDWARE;
    }

    @Override
    public final void drawBitmap(Bitmap bitmap, Rect rect, RectF rectF, Paint paint) {
        bitmap.getClass();
        rectF.getClass();
        if (canDrawBitmap(bitmap)) {
            try {
                super.drawBitmap(bitmap, rect, rectF, paint);
            } catch (IllegalArgumentException e) {
                if (bitmap.getConfig() != Bitmap.Config.HARDWARE) {
                    throw e;
                }
                hardwareFailed = true;
            }
        }
    }

    public SafeCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
