package focus;

import android.view.View;

/**
 * Focus listeners selected by kind. Kind 2 is the next-episode button: it grows a little while
 * it holds the focus, so the choice is visible from a remote.
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 2:
            default: {
                float scale = hasFocus ? 1.06f : 1.0f;
                view.animate().scaleX(scale).scaleY(scale).setDuration(120L).start();
                return;
            }
        }
    }
}
