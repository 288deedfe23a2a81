package app.stream;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * A deferred task that sets an image resource and its tint on the same view together. It returns
 * Unit to satisfy Function0.
 */
public final class ImageTintAction implements Function0 {
    public final ImageView imageView;
    public final int imageResId;
    public final ColorStateList tint;

    public ImageTintAction(ImageView imageView, int imageResId, ColorStateList tint) {
        this.imageView = imageView;
        this.imageResId = imageResId;
        this.tint = tint;
    }

    @Override
    public final Object invoke() {
        ImageView imageView = this.imageView;
        imageView.setImageResource(imageResId);
        imageView.setImageTintList(tint);
        return Unit.INSTANCE;
    }
}
