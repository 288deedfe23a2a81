/*
 * Click listener that runs a stored Function0. Every branch of the switch invokes the same action.
 * In cases 2 and 3, which only adds a read of a static constant from CineFichaActivity or
 * PagoActivity into a local before the call.
 */
package app.stream;

import android.view.View;

import com.dorvaro.mirror.CineFichaActivity;
import com.dorvaro.mirror.PagoActivity;

public final class ClickAction implements View.OnClickListener {
    public final int which;
    public final kotlin.jvm.functions.Function0 action;

    public ClickAction(kotlin.jvm.functions.Function0 task, int i) {
        this.which = i;
        this.action = task;
    }

    @Override
    public final void onClick(View view) {
        int i = this.which;
        kotlin.jvm.functions.Function0 task = this.action;
        // Any which outside 0–3 takes the default branch, which also just invokes the action.
        switch (i) {
            case 0:
                task.invoke();
                return;
            case 1:
                task.invoke();
                return;
            case 2:
                int cero = CineFichaActivity.CERO;
                task.invoke();
                return;
            case 3:
                int zeroCode = PagoActivity.ZERO_CODE;
                task.invoke();
                return;
            default:
                task.invoke();
                return;
        }
    }
}
