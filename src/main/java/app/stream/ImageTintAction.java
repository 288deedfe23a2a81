package app.stream;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import app.functions.Task;
import app.lang.Unit;

/**
 * A deferred task that sets an image resource and its tint on the same view together. It returns
 * Unit to satisfy Task.
 */
public final class ImageTintAction implements Task {
    public final ImageView imageView;
    public final int imageResId;
    public final ColorStateList tint;

    public ImageTintAction(ImageView imageView, int imageResId, ColorStateList tint) {
        this.imageView = imageView;
        this.imageResId = imageResId;
        this.tint = tint;
    }

    @Override
    public final Object call() {
        ImageView imageView = this.imageView;
        imageView.setImageResource(imageResId);
        imageView.setImageTintList(tint);
        return Unit.INSTANCE;
    }
}
