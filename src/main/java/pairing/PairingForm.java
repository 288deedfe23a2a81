package pairing;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import app.cine.suspend.BackgroundTask;
import app.stream.AppSettings;
import app.stream.OtpInputWatcher;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Form that joins this phone with a TV: the user types the number the TV shows and the pairing
 * runs as BackgroundTask case 2. host is the MainActivity it is shown on and onPaired the action
 * (a Function0) run once the devices are joined or one is unlinked.
 */
public final class PairingForm implements Function0 {
    public final Object host;
    public final int kind;
    public final Object onPaired;

    public PairingForm(Object host, int kind, Object onPaired) {
        this.host = host;
        this.kind = kind;
        this.onPaired = onPaired;
    }

    /** Text shown when the pairing failed for a reason the form has no message for. */
    public static String defaultError() {
        return AppSettings.getString("perfil.union_error", "No se pudo unir. Revisa tu conexión y vuelve a probar.");
    }

    /** Enables or disables the form's button, dimming it while disabled. */
    public static void setEnabled(Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1.0f : 0.4f);
    }

    // The name BackgroundTask calls setEnabled by.
    public static void setButtonEnabled(Button button, boolean enabled) {
        setEnabled(button, enabled);
    }

    /** Opens the form. */
    @Override
    public final Object invoke() {
        Activity activity = (Activity) this.host;
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine(true);
        TextView error = new TextView(activity);
        error.setVisibility(View.GONE);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, 0, pad, 0);
        box.addView(input);
        box.addView(error);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(AppSettings.getString("perfil.union_titulo", "Unir con la tele"))
                .setMessage(AppSettings.getString("perfil.union_texto", "Escribe el número que sale en la tele."))
                .setView(box)
                .setPositiveButton(AppSettings.getString("perfil.union_unir", "Unir"), null)
                .setNegativeButton(AppSettings.getString("comun.cancelar", "Cancelar"), null)
                .create();
        // The button is wired on show so a tap does not close the dialog before the answer.
        dialog.setOnShowListener((DialogInterface shown) -> {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            setEnabled(button, false);
            input.addTextChangedListener(new OtpInputWatcher(error, button));
            button.setOnClickListener((View v) -> {
                setEnabled(button, false);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope((LifecycleOwner) activity), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new BackgroundTask(this, input, dialog, error, button, null, 2));
            });
        });
        dialog.show();
        return Unit.INSTANCE;
    }
}
