/*
 * Reacts to layout changes in one of two ways, chosen by kind. With kind 0 it posts a CanalTask
 * for the activity whenever the view's width or height differs from before, and ignores pure
 * moves. With any other kind it keeps the activity's rotulo view matched to the changed view's
 * horizontal span and bottom edge, measured against the activity's playerView. In that case it
 * posts an update only when a value differs.
 */
package app.stream;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.R;

public final class CanalLayoutListener implements View.OnLayoutChangeListener {
    public final CanalActivity activity;
    public final int kind;

    public CanalLayoutListener(CanalActivity canalActivity, int kind) {
        this.kind = kind;
        this.activity = canalActivity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0: {
                int firstIndex = CanalActivity.FIRST_INDEX;
                // Only react when the size actually changed
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    view.post(new CanalTask(this.activity, 0));
                    break;
                }
                break;
            }
            default: {
                int firstIndex = CanalActivity.FIRST_INDEX;
                CanalActivity canal = this.activity;
                View rotulo = canal.findViewById(R.id.rotulo);
                ViewGroup.LayoutParams layoutParams = rotulo.getLayoutParams();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                View video = canal.playerView;
                // Distance from the changed view's bottom to the player's bottom, used as the
                // label's bottom margin; e.g. a player 1080 px tall and a bottom of 1000 gives 80.
                int bottomInset = video.getHeight() - bottom;
                // Keep the label aligned with the laid out area
                if (params.width != right - left || params.leftMargin != left || params.bottomMargin != bottomInset) {
                    // Posting applies the new params after the current layout pass instead of
                    // during it.
                    rotulo.post(new LayoutUpdater(rotulo, params, right, left, bottomInset));
                    break;
                }
                break;
            }
        }
    }
}
