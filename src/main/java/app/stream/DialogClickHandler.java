/*
 * Handles dialog button clicks for a PairingForm, with the action fixed by which at construction.
 * Case 0 builds a confirmation AlertDialog whose positive button is another handler of this class
 * with which 2, so confirming lands in the default branch. Its negative button has no listener and
 * only closes the dialog. The default branch launches a SuspendTask on the lifecycle scope of the
 * form's activity.
 */
package app.stream;

import android.content.DialogInterface;

import com.dorvaro.mirror.MainActivity;

import pairing.PairingForm;


/**
 * One listener for three actions, selected by which. 0 opens a confirmation dialog, 1 calls
 * host.invoke(), and any other value launches the unlink (SuspendTask kind 10, which then refreshes the row).
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final PairingForm host;
    /**
     * 0 shows the confirmation, 1 calls host.invoke(), and every other value runs the default
     * branch.
     */
    public final int which;

    public DialogClickHandler(PairingForm host, int which) {
        this.which = which;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface p0, int p1) {
        switch (which) {
            case 0: {
                PairingForm h0 = host;
                // host.host must be a MainActivity, or this cast throws ClassCastException; the
                // default branch relies on the same cast.
                MainActivity mainRef = (MainActivity) h0.host;
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mainRef);
                // Each text is looked up in AppSettings by key, with the inline Spanish text as
                // the second argument.
                androidx.appcompat.app.AlertDialog.Builder titled = builder.setTitle(AppSettings.getString("perfil.union_separar_titulo", "\u00bfDesvincular este celular?"));

                String detail = AppSettings.getString("perfil.union_separar_texto", "Tu lista se queda en cada aparato, pero lo que hagas en uno ya no saldr\u00e1 en el otro.");
                titled.setMessage(detail);

                titled.setPositiveButton(AppSettings.getString("perfil.union_separar", "Desvincular"), new DialogClickHandler(h0, 2));
                titled.setNegativeButton(AppSettings.getString("comun.cancelar", "Cancelar"), null);
                titled.show();
                break;
            }
            case 1: {
                host.invoke();
                break;
            }
            default: {
                PairingForm h = host;
                // lifecycleScope ties the coroutine to the activity, so destroying the activity
                // cancels it; SuspendTask gets the form, an empty string, null and kind 10.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope((MainActivity) h.host), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new app.cine.suspend.SuspendTask(h, "", null, 10));
                break;
            }
        }
    }
}
