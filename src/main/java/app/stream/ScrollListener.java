package app.stream;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.CineActivity;
import com.dorvaro.mirror.CineFichaActivity;

/**
 * Scroll listener shared by the cine screens. Kind 1 (CineActivity's search results) hides the
 * keyboard when the user starts dragging the list. The three-argument form (kind 0) fades in the
 * title bar of CineFichaActivity as the header scrolls away under it.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final int kind;
    public final Object target;
    public final View header;
    public final View bar;

    public ScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.header = null;
        this.bar = null;
    }

    public ScrollListener(View header, CineFichaActivity activity, View bar) {
        this.kind = 0;
        this.target = activity;
        this.header = header;
        this.bar = bar;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 1 is SCROLL_STATE_DRAGGING.
        if (this.kind == 1 && newState == 1) {
            CineActivity activity = (CineActivity) this.target;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
            activity.texto.clearFocus();
        }
    }

    @Override
    public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        CineFichaActivity activity = (CineFichaActivity) this.target;
        // The bar is fully shown once the header's bottom reaches the bar; it fades over the last
        // 48 dp before that.
        float span = 48 * activity.densidad();
        float end = this.header.getHeight() - this.bar.getHeight();
        float alpha = (scrollY - (end - span)) / span;
        alpha = Math.max(0.0f, Math.min(1.0f, alpha));
        this.bar.setAlpha(alpha);
        this.bar.setVisibility(alpha > 0.0f ? View.VISIBLE : View.INVISIBLE);
    }
}
