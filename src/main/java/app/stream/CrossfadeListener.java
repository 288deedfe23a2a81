package app.stream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

// Al terminar la animación se fija el frente nuevo, el de atrás se pone
// invisible y se resetean todas las vistas
public final class CrossfadeListener extends AnimatorListenerAdapter {
    public final CarouselView slot;
    public final boolean forward;
    public final Item picker;

    @Override
    public final void onAnimationEnd(@NotNull Animator animation) {
        ImageView[] images = slot.imageViews;
        // Only the animator still stored on the slot may finish the swipe. A replaced animator
        // that ends later returns here and cannot flip the front image a second time.
        if (slot.slideAnimator != animation) {
            return;
        }
        slot.slideAnimator = null;
        if (forward) {
            // frontIndex toggles between 0 and 1, one slot for each of the two images.
            slot.currentIndex = 1 - slot.currentIndex;
            Object items = slot.items;
            // The item is picked from the picker's rotation and the item count. Its name becomes
            // both loadedImageUrl and the new front view's tag.
            String nextKey = slot.loadedImageUrl = ((AdSource) ((List) items).get(AdManager.currentRotation(picker.id, ((List) items).size()))).name;
            images[slot.currentIndex].setTag(nextKey);
            slot.recordImpression();
        }
        // 8 is View.GONE. The image now at the back is hidden, and every view then gets its
        // translation, scale and alpha reset.
        images[1 - slot.currentIndex].setVisibility(View.GONE);
        int count = images.length;
        int index = 0;
        while (index < count) {
            View view = images[index];
            view.setTranslationX(0.0F);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
            view.setAlpha(1.0F);
            index++;
        }
    }


    public CrossfadeListener(CarouselView slot, boolean forward, Item picker) {
        super();
        this.slot = slot;
        this.forward = forward;
        this.picker = picker;
    }

}
