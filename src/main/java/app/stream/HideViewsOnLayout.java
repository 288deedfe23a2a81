/*
 * Hides up to five child views of container during a global layout pass by switching any that are
 * VISIBLE to INVISIBLE, which keeps their space in the layout.
 */
package app.stream;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dorvaro.mirror.CanalActivity;

public final class HideViewsOnLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int[] viewIds;
    public final ViewGroup container;

    public HideViewsOnLayout(int[] viewIds, ViewGroup container) {
        this.viewIds = viewIds;
        this.container = container;
    }

    @Override
    public final void onGlobalLayout() {
        int firstIndex = CanalActivity.FIRST_INDEX;

        // Always reads the first five ids, so viewIds needs at least five entries or this throws
        // ArrayIndexOutOfBoundsException. Ids with no matching view, and views already hidden or
        // gone, are skipped.
        for (int index = 0; index < 5; index++) {
            int viewId = this.viewIds[index];
            View childView = this.container.findViewById(viewId);

            if (childView != null) {
                View visibleChild = childView.getVisibility() == View.VISIBLE ? childView : null;
                if (visibleChild != null) {
                    visibleChild.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
