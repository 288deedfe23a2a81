/*
 * Routes a click by the kind code given at construction, casting the four Object slots to
 * different types for each kind on every click. Kind 0 is a match row: it either opens the item
 * through the URL manager or passes the event, with the item state's status and text, to the
 * manager's callback. Any other kind is the pairing form: it disables the button, then starts a
 * BackgroundTask coroutine in the host activity's lifecycle scope with the text field, dialog,
 * label and button.
 */
package app.stream;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.cine.suspend.BackgroundTask;
import androidx.appcompat.app.AlertDialog;
import pairing.PairingForm;
import kotlinx.coroutines.BuildersKt;

import com.dorvaro.mirror.MainActivity;

/**
 * Clicks según [kind]: 0 = fila de partido (abre el item o avisa al callback); otro = botón del
 * formulario (se deshabilita y lanza la tarea en segundo plano).
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ButtonClickListener(Object target, Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ItemAccess access = (ItemAccess) this.target;
                UrlManager urlManager = (UrlManager) this.first;
                MatchRowHolder holder = (MatchRowHolder) this.second;
                MenuEvent event = (MenuEvent) this.third;
                ItemData state = (ItemData) this.fourth;
                // A null access goes to the callback, as does an access marked openable; only a
                // non-null access that is not openable opens the item.
                if (access != null && !access.openable) {
                    urlManager.openItem(holder, event, state);
                    break;
                } else {
                    ((ActivityCallback) urlManager.callback).invoke(event, state.status, state.text);
                    break;
                }
            }
            default: {
                PairingForm cronetEngineAdapter = (PairingForm) this.target;
                Button button = (Button) this.first;
                final EditText editText = (EditText) this.second;
                final AlertDialog folders = (AlertDialog) this.third;
                final TextView textView = (TextView) this.fourth;
                // The button is disabled before the launch, so further clicks cannot start more
                // tasks while this one is pending.
                PairingForm.setEnabled(button, false);
                // The form's host must be a MainActivity, or this cast throws ClassCastException.
                MainActivity activity = (MainActivity) cronetEngineAdapter.host;
                // The task is launched in the activity's lifecycle scope, so it is cancelled when
                // the activity is destroyed.
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new BackgroundTask(cronetEngineAdapter, editText, folders, textView, button, 2));
                return;
            }
        }
    }
}
