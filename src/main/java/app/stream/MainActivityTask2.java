/*
 * Zero-argument callback whose work is picked by id: 0 finishes the tutorial and sets orientation,
 * 1 updates the highlight and refreshes the UI, and any other id (the two-argument constructor
 * uses 2) contacts DirectoClient. main carries the flag each branch reads.
 */
package app.stream;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvaro.mirror.DirectoClient;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

public final class MainActivityTask2 implements kotlin.jvm.functions.Function0 {
    public final int id;
    public final Context context;
    public final boolean main;

    /**
     * Used for ids 0 and 1, whose branches cast context back to MainActivity.
     */
    public MainActivityTask2(MainActivity bgTaskId, boolean hasMore, int taskId) {
        this.id = taskId;
        this.context = bgTaskId;
        this.main = hasMore;
    }

    public MainActivityTask2(Context context, boolean hasMore) {
        this.id = 2;
        this.main = hasMore;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.context;
                mainActivity.headerBitmap = null;
                // Records in the "misstreams" preferences that the tutorial was seen; apply writes
                // asynchronously.
                SharedPreferences.Editor editor = mainActivity.getSharedPreferences("misstreams", 0).edit();
                editor.putBoolean("tutorial_visto", true).apply();
                // Only when main is true and the section is "pelis" does the bottom bar jump to
                // the play tab, and not if that tab is already current.
                if (this.main && DomainRouter.getSection(mainActivity).equals("pelis") && mainActivity.currentTab != R.id.tab_play) {
                    com.google.android.material.navigation.NavigationBarView bottomNav = mainActivity.bottomNav;
                    if (bottomNav == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
                        throw null;
                    }
                    bottomNav.setSelectedItemId(R.id.tab_play);
                }
                // Orientation -1 (unspecified) lets the live tab rotate freely; 1 (portrait) locks
                // every other tab.
                mainActivity.setRequestedOrientation((mainActivity.currentTab == R.id.tab_live ? -1 : 1));
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) this.context;
                StreamRacer streamRacer = mainActivity.highlightState;
                if (streamRacer != null) {
                    streamRacer.setHidden(this.main);
                }
                mainActivity.refreshUi();
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // The device is registered first only when main is true; the server fetch runs in
                // every case and its result is what invoke returns.
                if (this.main) {
                    DirectoClient directoClient = DirectoClient.INSTANCE;
                    DirectoClient.registerDevice(this.context);
                }
                DirectoClient directoClient = DirectoClient.INSTANCE;
                return DirectoClient.fetchServers(this.context);
            }
        }
    }
}
