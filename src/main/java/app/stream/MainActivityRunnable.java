/*
 * A Runnable posted for MainActivity; type picks one action. 0 launches a ChannelRefresher
 * coroutine, and 1 or any unlisted value preloads the chips panel. 2 reapplies the featured
 * insets. 3 hides the featured overlay once the highlight racer has finished.
 */
package app.stream;

import android.view.View;

import com.dorvaro.mirror.MainActivity;

public final class MainActivityRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity self = this.activity;
        switch (type) {
            // The coroutine runs in the activity's lifecycle scope, so it is cancelled if the
            // activity is destroyed.
            case 0 -> kotlinx.coroutines.BuildersKt.launch(
                    androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(self),
                    kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new ChannelRefresher(self, true, null, 0)
            );
            case 1 -> {
                ArcadePreloader pre = self.chipsPanel;
                if (pre != null) pre.preload();
            }
            case 2 -> self.applyFeaturedInsets();
            case 3 -> {
                    StreamRacer h = self.highlightState;
                    if (h != null) {
                        // With no racer nothing happens, and with a racer still running the
                        // overlay stays as it is.
                        if (!h.finished) return;
                        View d = self.destacadoBox;
                        if (d == null) {
                            // destacadoBox is set later than construction; reaching this before it
                            // is assigned throws UninitializedPropertyAccessException.
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                            throw null;
                        }
                        app.highlight.HighlightUtils.animateOverlay(d, false);
                    }
                }
            default -> {
                ArcadePreloader pre = self.chipsPanel;
                if (pre != null) pre.preload();
            }
        }
    }
}
