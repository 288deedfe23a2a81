package app.stream;

import android.view.View;

import com.dorvaro.mirror.MainActivity;

/**
 * One Runnable that serves several MainActivity actions, chosen by type. Any type other than 0 to
 * 3 behaves like type 1.
 */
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
            case 0 -> w7.b0_2.p(
                    androidx.lifecycle.j0_2.d(self),
                    null, new ChannelRefresher(self, true, null, 0), 3
            );
            case 1 -> {
                ArcadePreloader pre = self.chipsPanel;
                if (pre != null) pre.preload();
            }
            case 2 -> self.applyFeaturedInsets();
            case 3 -> {
                    StreamRacer h = self.highlightState;
                    if (h != null) {
                        // Nothing is done while the highlight race is still running, or when there
                        // is no highlight state at all.
                        if (!h.finished) return;
                        View d = self.destacadoBox;
                        if (d == null) {
                            // If this call returns, throw null raises NullPointerException.
                            n7.g_2.d("destacadoBox");
                            throw null;
                        }
                        h5.f_2.u(d, false);
                    }
                }
            default -> {
                ArcadePreloader pre = self.chipsPanel;
                if (pre != null) pre.preload();
            }
        }
    }
}
