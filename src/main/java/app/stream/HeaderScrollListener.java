/*
 * Shows or hides MainActivity's header from RecyclerView scrolling, but only while the play tab is
 * selected. At the top of the list the header is always shown. During a fling or settle, a single
 * step of more than 6 px hides the header and a step of less than −6 px shows it. During a finger
 * drag, the distance is summed in one direction and the header is toggled at most once per drag
 * after 24 dp.
 */
package app.stream;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

public final class HeaderScrollListener extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
    public final MainActivity activity;
    /**
     * Signed running sum of dy for the current drag; a change of direction restarts it from the
     * new dy.
     */
    public int accumulatedDy;
    /**
     * Set once this drag has changed the header, so the accumulation stops until the next drag
     * begins.
     */
    public boolean toggled;

    public HeaderScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        // a new drag starts: reset the accumulated distance
        if (newState == 1) {
            this.accumulatedDy = 0;
            this.toggled = false;
        }
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        MainActivity activity = this.activity;
        if (activity.currentTab == R.id.tab_play) {
            // canScrollVertically(-1) being false means the list is at its top, where the header
            // must stay visible.
            if (!rv.canScrollVertically(-1)) {
                activity.setHeaderVisible(true, true);
            } else if (rv.getScrollState() != 1) {
                if (dy > 6) {
                    activity.setHeaderVisible(false, true);
                } else if (dy < -6) {
                    activity.setHeaderVisible(true, true);
                }
            } else if (!this.toggled) {
                // while dragging, toggle the header once per drag after 24dp in one direction
                this.accumulatedDy = ((this.accumulatedDy >= 0) == (dy >= 0) ? dy + this.accumulatedDy : dy);
                // Converts 24 dp to pixels; at density 3.0 the threshold is 72 px.
                float density = activity.getResources().getDisplayMetrics().density * 24;
                MainActivity mainActivity = activity;
                // The visibility check means toggled is set only when the header actually changes,
                // so a drag in the already-matching direction keeps watching for a reversal.
                if (((float) this.accumulatedDy) > density && mainActivity.headerVisible) {
                    mainActivity.setHeaderVisible(false, true);
                    this.toggled = true;
                } else if (((float) this.accumulatedDy) < (-density) && !mainActivity.headerVisible) {
                    mainActivity.setHeaderVisible(true, true);
                    this.toggled = true;
                }
            }
        }
    }
}
