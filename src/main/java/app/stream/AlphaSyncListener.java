/*
 * Pre-draw hook that copies one view's alpha onto the other before every frame, so the two views
 * stay at the same transparency. The variant chosen at construction decides which view is the
 * source.
 */
package app.stream;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.MainActivity;

public final class AlphaSyncListener implements ViewTreeObserver.OnPreDrawListener {
    public final View viewA;
    public final View viewB;
    public final int variant;

    public AlphaSyncListener(View view, View view2, int i) {
        this.variant = i;
        this.viewA = view;
        this.viewB = view2;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        int i = this.variant;
        View view = this.viewB;
        View view2 = this.viewA;
        // Variant 0 copies viewA onto viewB and skips the copy when viewA is null. Any other
        // variant copies viewB onto viewA. Alpha is set only when it differs, so an unchanged pair
        // causes no extra invalidation.
        switch (i) {
            case 0:
                int i2 = CanalActivity.FIRST_INDEX;
                if (view2 != null && view.getAlpha() != view2.getAlpha()) {
                    view.setAlpha(view2.getAlpha());
                }
                break;
            default:
                int i3 = MainActivity.defaultFlag;
                if (view2.getAlpha() != view.getAlpha()) {
                    view2.setAlpha(view.getAlpha());
                }
                break;
        }
        // Returning true lets the pending frame draw; false would cancel it.
        return true;
    }
}
