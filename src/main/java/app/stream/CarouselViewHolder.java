/*
 * RecyclerView holder for a paged carousel. It looks up the page list and the row of dot views,
 * and prepares a snap helper and the autoScroller object. selectPage records the requested page,
 * reports the index wrapped by pageCount to the listener, and widens the matching dot while
 * narrowing the rest.
 */
package app.stream;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.R;

public final class CarouselViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final boolean animationsEnabled;
    public final b.i_2 autoScroller;
    public final LinearLayout dots;
    public CarouselSelectionHandler listener;
    public final RecyclerView pager;
    public int pageCount;
    public final androidx.recyclerview.widget.PagerSnapHelper snapHelper;
    public int currentPage;
    public final RecyclerView recyclerView;
    public final LinearLayout paginero;

    public CarouselViewHolder(View view) {
        super(view);
        View pagesView = view.findViewById(R.id.carruselPaginas);
        RecyclerView recyclerView = (RecyclerView) pagesView;
        this.pager = recyclerView;
        View dotsView = view.findViewById(R.id.carruselPuntos);
        this.dots = (LinearLayout) dotsView;
        // recyclerView and paginero are aliases of pager and dots and point at the same views.
        this.recyclerView = this.pager;
        this.paginero = this.dots;
        this.snapHelper = new androidx.recyclerview.widget.PagerSnapHelper();
        this.autoScroller = new b.i_2(19, this);
        // False when the system animator duration scale is 0, that is when animations are turned
        // off. A missing setting counts as 1.
        this.animationsEnabled = Settings.Global.getFloat(view.getContext().getContentResolver(), "animator_duration_scale", 1.0f) > 0.0f;
    }

    public final void selectPage(int page) {
        // currentPage keeps the unwrapped position, and only the listener and the dots get it
        // reduced modulo pageCount. For example, page 12 with 5 pages gives 2, and with pageCount
        // 0 the page passes through unchanged.
        this.currentPage = page;
        int count = this.pageCount;
        if (count > 0) {
            page %= count;
        }
        CarouselSelectionHandler carouselSelectionHandler = this.listener;
        if (carouselSelectionHandler != null) {
            carouselSelectionHandler.invoke(page);
        }
        float density = this.pager.getResources().getDisplayMetrics().density;
        LinearLayout linearLayout = this.dots;
        int childCount = linearLayout.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = linearLayout.getChildAt(index);
            boolean selected = index == page;
            childAt.setSelected(selected);
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            LinearLayout.LayoutParams dotParams = (LinearLayout.LayoutParams) layoutParams;
            // The selected dot is 18 dp wide and the others are 6 dp, converted with density, so
            // at density 2.0 they are 36 and 12 pixels. Dot layout params must be
            // LinearLayout.LayoutParams.
            dotParams.width = (int) (density * (selected ? 18 : 6));
            childAt.setLayoutParams(dotParams);
        }
    }
}
