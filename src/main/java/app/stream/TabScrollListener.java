/*
 * Listens to scrolling in MainActivity's list. It throttles the GlassBar less while the list
 * moves, clears the pending key when a drag starts, hides the keyboard on the search tab, and
 * refreshes the chip selection on every scroll step.
 */
package app.stream;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.GlassBar;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;


public final class TabScrollListener extends RecyclerView.OnScrollListener {
    public final MainActivity activity;
    public final GlassBar glassBar;

    public TabScrollListener(MainActivity mainActivity, GlassBar glassBar) {
        this.activity = mainActivity;
        this.glassBar = glassBar;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // When idle (state 0) the bar waits at least 250 ms between updates; while dragging or
        // settling it waits 33 ms.
        this.glassBar.minIntervalMs = newState == 0 ? 250L : 33L;
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            this.activity.pendingKey = null;
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && this.activity.currentTab == R.id.tab_search) {
            this.activity.hideKeyboard();
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int defaultFlagValue = MainActivity.defaultFlag;
        this.activity.updateChipSelection();
    }
}
