package app.stream;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.R;
import f0.c_2;
import n0.q_2;
import n0.y1_2;
import app.tasks.b0_2;
import app.tasks.c0_2;

public final class CanalUiCallbacks implements c0_2, b0_2, q_2 {
    public final CanalActivity activity;

    public CanalUiCallbacks(CanalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int state) {
        CanalActivity a = activity;
        if (state == 0) {
            // A null token removes every pending callback and message on mainHandler.
            a.mainHandler.removeCallbacksAndMessages(null);
            View toastView = a.findViewById(R.id.rotulo);
            toastView.animate().cancel();
            toastView.setVisibility(View.GONE);
        } else if (a.titleScheduled) {
            a.showTitleBriefly();
        }
        a.updateBackButton(state == 0);
        if (state == 0) {
            a.layoutControls();

            // Reinicia el ticker de los controles en vivo.
            if (a.liveControls != null) {
                LiveSeekController v = a.liveControls;
                // Removing first leaves exactly one ticker posted, even when state 0 repeats.
                v.handler.removeCallbacks(v.ticker);
                v.handler.post(v.ticker);
            }
        } else if (a.liveControls != null) {
            a.liveControls.handler.removeCallbacks(a.liveControls.ticker);
        }
    }

    @Override
    public void c(boolean landscape) {
        CanalActivity a = activity;
        // No orientation request is made while a fullscreen change is in progress.
        if (a.inFullscreenChange) {
            return;
        }
        if (landscape) {
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return;
        }
        a.startOrientationListener();
    }

    @Override
    public y1_2 e(View view, y1_2 windowInsets) {
        // Throws NullPointerException on a null view.
        view.getClass();
        c_2 ins = windowInsets.a.f(7);
        ins.getClass();
        CanalActivity a = activity;
        // Insets become padding only outside landscape and picture-in-picture; otherwise padding
        // is zeroed. The insets object is returned as received.
        if (a.getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_LANDSCAPE
                && !a.isInPictureInPictureMode()) {
            view.setPadding(ins.a, ins.b, ins.c, ins.d);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
        return windowInsets;
    }
}
