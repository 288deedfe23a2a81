/*
 * Click listener for the live seek buttons. Variant 0 calls seekBackLive and any other variant
 * calls rewindTenSeconds on the same LiveSeekController. In both cases the seek runs first and
 * then MainActivity.showHighlight.
 */
package app.stream;

import android.view.View;

import com.dorvaro.mirror.MainActivity;

public final class ClickHandler2 implements View.OnClickListener {
    public final int variant;
    public final LiveSeekController liveSeekController;
    public final MainActivity mainActivity;

    /**
     * The variant comes last here but is stored first. Passing it in the wrong position would not
     * compile, because it is an int.
     */
    public ClickHandler2(LiveSeekController liveSeekController, MainActivity mainActivity, int i) {
        this.variant = i;
        this.liveSeekController = liveSeekController;
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                MainActivity mainActivity = this.mainActivity;
                int i = MainActivity.defaultFlag;
                this.liveSeekController.seekBackLive();
                mainActivity.showHighlight();
                return;
            default:
                MainActivity mainActivity2 = this.mainActivity;
                int i2 = MainActivity.defaultFlag;
                this.liveSeekController.rewindTenSeconds();
                mainActivity2.showHighlight();
                return;
        }
    }
}
