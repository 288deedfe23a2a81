/*
 * One click listener shared by many MainActivity controls, with the action index from construction
 * choosing what onClick does. Branches clear or set the search, open the category popup, cancel
 * the profile job and show a pending update, toggle or open the highlight overlay, lock
 * orientation, or enter picture-in-picture. Branches that read a view held by the activity call
 * Checks.throwUninitialized when it is unset, and the following throw null stops the branch even
 * if that helper returns.
 */
package app.stream;

import android.app.Dialog;
import android.util.Rational;
import android.view.View;
import android.widget.TextView;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.Collection;

import app.highlight.HighlightUtils;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.Job;
import holders.HolderFactory;
import app.checks.Checks;
import app.util.CollectionUtils;

public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Indices 0 to 12 each have a branch, and any other value enters picture-in-picture.
     */
    public final int action;

    public MainActivityClickListener(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int z = this.action;
        MainActivity mainActivity = this.activity;
        switch (z) {
            case 0:
                TextView textView = mainActivity.searchInput;
                if (textView != null) {
                    textView.setText("");
                    return;
                } else {
                    Checks.throwUninitialized("searchInput");
                    throw null;
                }
            case 1:
                mainActivity.setSearch("peliculas");
                return;
            case 2:
                mainActivity.setSearch("series");
                return;
            case 3:
                MainActivity mainActivity2 = this.activity;
                // cachedState must be a Collection of Pairs; an empty one is turned into null so
                // that no popup appears.
                Collection list = (Collection) mainActivity2.cachedState;
                if (list.isEmpty()) {
                    list = null;
                }
                if (list != null) {
                    // Show the category picker just above the bottom navigation
                    int[] iArr = new int[2];
                    View view2 = mainActivity2.bottomNav;
                    if (view2 == null) {
                        Checks.throwUninitialized("bottomNav");
                        throw null;
                    }
                    view2.getLocationInWindow(iArr);
                    // Popup y is the top of the bottom navigation in the window minus 16 dp; with
                    // the nav at y = 1800 and density 2.75, 16 · 2.75 = 44 gives 1756.
                    int i = iArr[1] - ((int) (16 * mainActivity2.getResources().getDisplayMetrics().density));
                    TextView textView2 = (TextView) mainActivity2.findViewById(R.id.pastillaCategorias);
                    ArrayList arrayList = new ArrayList(CollectionUtils.capacityHint(list, 10));
                    for (Object item : list) {
                        // Every pair's first value must be a String. The original list is also
                        // handed to the callback.
                        arrayList.add((String) ((kotlin.Pair) item).getFirst());
                    }
                    // The popup shows the first values as labels, and the callback with id 4
                    // receives the original pair list.
                    HolderFactory.showPopup(mainActivity2, textView2, arrayList, i, -1, new UiCallbackLambda(mainActivity2, 4, list));
                    return;
                }
                return;
            case 4:
                mainActivity.showPlaylistPickerIfMulti();
                return;
            case 5:
                // Actions 5 and 6 both clear the cache.
                mainActivity.clearCache();
                return;
            case 6:
                mainActivity.clearCache();
                return;
            case 7:
                // Action 7 sets an empty search.
                mainActivity.setSearch("");
                return;
            case 8:
                mainActivity.setOrientationLock(false);
                return;
            case 9:
                MainActivity mainActivity3 = this.activity;
                // Cancels the profile job and dismisses any open dialog before showing a pending
                // update, so the update dialog is the only one on screen.
                Job activeJob3 = mainActivity3.profileFragment;
                if (activeJob3 != null) {
                    activeJob3.cancel(null);
                }
                Dialog dialog = mainActivity3.activeDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                UpdateInfo updateInfo = mainActivity3.pendingUpdate;
                if (updateInfo != null) {
                    mainActivity3.showUpdateDialog(updateInfo);
                    return;
                }
                return;
            case 10:
                mainActivity.setFilterSheet();
                return;
            case 11:
                StreamRacer streamRacer = mainActivity.highlightState;
                // Nothing happens until highlightState exists and has finished.
                if (streamRacer == null || !streamRacer.finished) {
                    return;
                }
                View view3 = mainActivity.destacadoBox;
                if (view3 == null) {
                    Checks.throwUninitialized("destacadoBox");
                    throw null;
                }
                // Visibility 0 is VISIBLE: when the lower part is showing, pending handler work is
                // dropped and the overlay animates out; otherwise the highlight is shown.
                if (view3.findViewById(R.id.destacadoAbajo).getVisibility() == 0) {
                    mainActivity.handler.removeCallbacksAndMessages(null);
                    View view4 = mainActivity.destacadoBox;
                    if (view4 != null) {
                        HighlightUtils.animateOverlay(view4, false);
                        return;
                    } else {
                        Checks.throwUninitialized("destacadoBox");
                        throw null;
                    }
                }
                mainActivity.showHighlight();
                return;
            case 12:
                // Orientation lock gets the inverse of backButtonHidden, and then the highlight is
                // shown again.
                boolean z2 = !HighlightUtils.backButtonHidden;
                mainActivity.setOrientationLock(z2);
                mainActivity.showHighlight();
                return;
            default:
                View view5 = mainActivity.destacadoBox;
                if (view5 != null) {
                    // Enters picture-in-picture for destacadoBox at a 16:9 aspect ratio.
                    StreamHelper.enterPip(mainActivity, view5, new Rational(16, 9));
                    return;
                } else {
                    Checks.throwUninitialized("destacadoBox");
                    throw null;
                }
        }
    }
}
