package app.stream;

import android.view.View;

import com.dorvaro.mirror.GrabadoActivity;

public final class GrabadoInsetsListener implements t3.c0_2, n0.q_2 {
    public final GrabadoActivity activity;

    public GrabadoInsetsListener(GrabadoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(boolean fullscreen) {
        this.activity.fullscreen = fullscreen;
        // 0 requests landscape and 1 portrait, following the fullscreen flag.
        this.activity.setRequestedOrientation(fullscreen ? 0 : 1);
    }

    @Override
    public n0.y1_2 e(View v, n0.y1_2 insets) {
        int part = GrabadoActivity.DEFAULT_PART;
        f0.c_2 bars = insets.a.f(7);
        // En horizontal el video ocupa toda la pantalla, sin márgenes.
        if (this.activity.getResources().getConfiguration().orientation == 2) {
            v.setPadding(0, 0, 0, 0);
        } else {
            v.setPadding(bars.a, bars.b, bars.c, bars.d);
        }
        // The insets are returned as received, not consumed.
        return insets;
    }
}
