package app.stream;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {
    public final boolean enabled;
    public final n7.m_2 quitar;

    public BackKeyListener(boolean enabled, n7.m_2 quitar) {
        this.enabled = enabled;
        this.quitar = quitar;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // KEYCODE_BACK (4) is consumed on both down and up while enabled. Only ACTION_UP (1) runs
        // the task, so one press acts once.
        if (keyCode == 4 && this.enabled) {
            if (event.getAction() == 1) {
                Object task = this.quitar.n;
                if (task != null) {
                    ((m7.a_2) task).b();
                    return true;
                }
                n7.g_2.d("quitar");
                throw null;
            }
            return true;
        }
        return false;
    }
}
