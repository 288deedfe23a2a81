/*
 * Intercepts the back key on a view while enabled, consuming both the press and the release but
 * running the Function0 held in the shared quitar reference only on release.
 */
package app.stream;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {
    public final boolean enabled;
    public final kotlin.jvm.internal.Ref.ObjectRef quitar;

    public BackKeyListener(boolean enabled, kotlin.jvm.internal.Ref.ObjectRef quitar) {
        this.enabled = enabled;
        this.quitar = quitar;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == 4 && this.enabled) {
            // Key code 4 is the back key and action 1 is key-up; the key-down falls through to the
            // return true below, so the task runs once per press.
            if (event.getAction() == 1) {
                Object task = this.quitar.element;
                if (task != null) {
                    ((kotlin.jvm.functions.Function0) task).invoke();
                    return true;
                }
                // Reaching here means quitar was never filled in, so the back press throws instead
                // of being ignored.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("quitar");
                throw null;
            }
            return true;
        }
        return false;
    }
}
