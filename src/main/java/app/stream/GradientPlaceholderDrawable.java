package app.stream;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

// Fondo del destacado: degradado radial de base y, encima, la foto con un
// degradado vertical del color de fondo.
public final class GradientPlaceholderDrawable extends Drawable {
    public final int colorTop, colorMiddle, colorBackground;
    public final Paint gradientPaint = new Paint();

    /**
     * The colours are read once here. lastGradientHeight -1 forces the photo gradient to be built
     * on the first draw.
     */
    public GradientPlaceholderDrawable(MainActivity contexto) {
        this.colorTop = contexto.getColor(R.color.surface2);
        this.colorMiddle = contexto.getColor(R.color.surface);
        this.colorBackground = contexto.getColor(R.color.bg);
        this.imageOpacity = 1f;
        this.bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        this.gradientFillPaint = new Paint();
        this.layerAlpha = 1f;
        this.lastGradientHeight = -1;
    }

    // Desplazamiento vertical hacia arriba de la foto (px); desde viewHeight
    // en adelante no se dibuja.
    public int scrollOffset;

    // Alto de la región de la foto (px); con 0 o menos no se dibuja.
    public int viewHeight;

    // Foto actual.
    public Bitmap blurredImage;

    // Opacidad de la foto actual encima de la previa (0→1).
    public float imageOpacity;

    // Foto previa, dibujada debajo mientras imageOpacity < 1.
    public Bitmap previousImage;

    public final Paint bitmapPaint;

    // Escala la foto hasta cubrir el ancho y viewHeight; centrada en
    // horizontal y, en vertical, con el sobrante repartido con factor 2.6.
    public final void drawScaledBitmap(Canvas canvas, Bitmap bitmap, float alpha) {
        float width = this.getBounds().width();
        float region = this.viewHeight;

        // The larger factor makes the photo cover both sides. For example, a 540x540 photo in 1080
        // width and 600 height scales by 2 to 1080x1080, with left 0 and top about -184.6, so more
        // is cut from the bottom than the top.
        float factor = Math.max(width / bitmap.getWidth(), region / bitmap.getHeight());

        float fw = bitmap.getWidth() * factor;
        float fh = bitmap.getHeight() * factor;

        this.bitmapPaint.setAlpha((int) (255f * alpha));
        float left = (width - fw) / 2f;
        float top = (region - fh) / 2.6f;

        canvas.drawBitmap(bitmap, null,
                new RectF(left, top, (width + fw) / 2f, fh + top),
                this.bitmapPaint);
    }

    // Degradado vertical con el color de fondo sobre la foto, en las paradas
    // (0, 0.4, 0.75, 1) con alfas 5a, 23, 78 y ff. El shader se reusa
    // mientras el alto no cambie.
    public int lastGradientHeight;
    public final Paint gradientFillPaint;

    @Override
    public void draw(Canvas canvas) {
        // The base gradient is drawn even when there is no photo.
        canvas.drawRect(this.getBounds(), gradientPaint);

        if (blurredImage != null && viewHeight > 0 && !(layerAlpha <= 0f)) {
            int off = this.scrollOffset;
            if (off < viewHeight) {
                float width = this.getBounds().width();
                float fadeBottom = viewHeight;
                // Two saves (translate and layer) are matched by the two restores below.
                canvas.save();
                canvas.translate(0f, -off);
                canvas.saveLayerAlpha(0f, 0f, width, fadeBottom,
                        (int) (255f * layerAlpha));

                // During the crossfade the previous photo is drawn fully opaque underneath.
                if (previousImage != null && imageOpacity < 1f) {
                    drawScaledBitmap(canvas, previousImage, 1f);
                }
                drawScaledBitmap(canvas, blurredImage, imageOpacity);

                if (gradientFillPaint.getShader() == null
                        || lastGradientHeight != viewHeight) {
                    lastGradientHeight = viewHeight;
                    gradientFillPaint.setShader(new android.graphics.LinearGradient(0f, 0f, 0f, fadeBottom,
                            new int[]{
                                    (colorBackground & 0x00FFFFFF) | 0x5A000000,
                                    (colorBackground & 0x00FFFFFF) | 0x23000000,
                                    (colorBackground & 0x00FFFFFF) | 0x78000000,
                                    (colorBackground & 0x00FFFFFF) | 0xFF000000,
                            },
                            new float[]{0f, 0.40f, 0.75f, 1f},
                            android.graphics.Shader.TileMode.CLAMP));
                }
                canvas.drawRect(0, 0, width, fadeBottom, gradientFillPaint);

                canvas.restore();
                canvas.restore();
            }
        }
    }

    @Override
    public int getOpacity() {
        // -1 is PixelFormat.TRANSLUCENT.
        return -1;
    }

    @Override public void onBoundsChange(Rect bounds) {
        float w = bounds.width(), h = bounds.height();
        // An empty size keeps the shader from the last valid bounds.
        if(w <= 0 || h <= 0){
            return;
        }

        float radioH = w * 1.0f * 1.2f;
        float radioV = h * 0.8f;
        float cx = w/2f, cy = 0f;

        Shader shader = new RadialGradient(cx, cy, radioV,new int[]{ colorTop, colorMiddle, colorBackground, colorBackground},
                new float[]{0f,0.25f,0.7f,1.0f}, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The circle of radius radioV is stretched horizontally into an ellipse centred on the top
        // edge. For example, w=1000 and h=500 give radioH 1200, radioV 400 and an x scale of 3.
        matrix.setScale(radioH/radioV, 1f, cx, cy);
        shader.setLocalMatrix(matrix);
        gradientPaint.setShader(shader);
    }

    @Override public void setAlpha(int a) {
        // Alpha and colour filter apply only to the base gradient, not to the photo layer.
        gradientPaint.setAlpha(a);
    }

    @Override public void setColorFilter(ColorFilter cf) {
        gradientPaint.setColorFilter(cf);
    }
    // Opacidad de la capa con la foto y el degradado; con 0 o menos no se dibuja.
    public float layerAlpha;

    public ValueAnimator fadeAnimator;
}
