/*
 * Coil success callback that resizes imageView from the loaded drawable's intrinsic size. It first
 * keeps the aspect ratio at a fixed area, then shrinks to fit the height cap, then the width cap,
 * and writes the result in pixels.
 */
package app.stream;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

/**
 * Ajusta el tamaño de la imagen cargada: conserva su proporción con un área de baseSize²
 * y la limita a maxWidth x maxHeight (en dp).
 */
public final class ImageSizer implements Function2 {
    public final float baseSize;

    public final float maxHeight;

    public final float maxWidth;
    public final ImageView imageView;

    /**
     * The second and third floats are the width cap and the height cap, in that order.
     */
    public ImageSizer(ImageView iW, float f, float f2, float f4) {
        imageView = iW;
        baseSize = f;
        maxWidth = f2;
        maxHeight = f4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ImageRequest request = (ImageRequest) obj;
        SuccessResult result = (SuccessResult) obj2;
        request.getClass();
        result.getClass();
        Drawable drawable = result.getDrawable();
        float width = drawable.getIntrinsicWidth();
        ImageView imageView = this.imageView;
        float height = drawable.getIntrinsicHeight();
        imageView.getClass();
        // A drawable without an intrinsic size reports non-positive values, and the layout is then
        // left unchanged.
        if (width > 0 && height > 0) {
            float density = imageView.getResources().getDisplayMetrics().density;
            // For example, with baseSize 100, caps 150 wide by 120 high and a 400x100 image (ratio
            // 4), the first pass gives 200x50. The height fits, and the width cap scales this to
            // 150x37.5.
            float area = baseSize * baseSize;
            float ratio = width / height;
            float sqrtW = (float) Math.sqrt(area * ratio);
            float sqrtH = (float) Math.sqrt(area / ratio);
            float fitH = sqrtH;
            float fitW = sqrtW;
            if (sqrtH > this.maxHeight) {
                fitW *= this.maxHeight / sqrtH;
                fitH = this.maxHeight;
            }
            if (fitW > this.maxWidth) {
                fitH *= this.maxWidth / fitW;
                fitW = this.maxWidth;
            }
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Sizes are in dp up to here; density converts them to pixels, truncated toward zero.
            params.width = (int) (fitW * density);
            params.height = (int) (fitH * density);
            imageView.setLayoutParams(params);
        }
        return Unit.INSTANCE;
    }
}
