/*
 * Click handler for a CineActivity. Its variant picks the action: close the screen, run the
 * activity's pending action, or clear the texto field.
 */
package app.stream;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

import com.dorvaro.mirror.CineActivity;
import app.checks.Checks;

public final class CineClickListener implements View.OnClickListener {
    public final CineActivity activity;
    public final int variant;

    public CineClickListener(CineActivity cineActivity, int i) {
        this.variant = i;
        this.activity = cineActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                int i = CineActivity.INITIAL_STATE;
                this.activity.finish();
                break;
            case 1:
                // pendingAction is read at click time, so a null value makes the click do nothing.
                Function0 task = this.activity.pendingAction;
                if (task != null) {
                    task.invoke();
                }
                break;
            default:
                TextView textView = this.activity.texto;
                // Clicking before texto is assigned throws instead of silently doing
                // nothing.
                if (textView == null) {
                    Checks.throwUninitializedPropertyAccessException("texto");
                    // If the helper returns, throw null raises a NullPointerException, so
                    // execution never reaches setText with a null view.
                    throw null;
                }
                textView.setText("");
                break;
        }
    }
}
