/*
 * One Function0 class serving the payment screen's buttons, chosen by the action code fixed at
 * construction: 0 copies the payment amount, 1 copies the payment number, 2 launches another
 * installed app by its package name, 3 submits an entered code for checking, 4 shares an invite,
 * and any other code finishes the activity. Every branch reads its state from the PagoActivity and
 * returns Unit.INSTANCE.
 */
package app.stream;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.cine.suspend.SuspendTask;

import com.dorvaro.mirror.PagoActivity;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class PagoAction implements Function0 {
    public final int action;
    public final PagoActivity pagoActivity;

    public PagoAction(PagoActivity pagoActivity, int action) { this.action = action; this.pagoActivity = pagoActivity; }

    @Override public final Object invoke() {
        switch (action) {
            case 0: {
            PagoActivity pagoActivity = this.pagoActivity;
            SubscriptionStatus af = pagoActivity.paymentState;
            // monto stays null when paymentState or its payment is missing, and that null is still
            // passed to copiarAlPortapapeles.
            String monto = null;
            if (af != null) {
                PaymentData payment = af.payment;
                if (payment != null) {
                    monto = payment.amount;
                }
            }
            pagoActivity.copiarAlPortapapeles("monto", monto);
            return Unit.INSTANCE;
            } case 1: {
            PagoActivity pagoActivity = this.pagoActivity;
            SubscriptionStatus af = pagoActivity.paymentState;
            String numero = null;
            if (af != null) {
                PaymentData payment = af.payment;
                if (payment != null) {
                    // Same lookup as case 0, reading number instead of amount.
                    numero = payment.number;
                }
            }
            pagoActivity.copiarAlPortapapeles("n\u00famero", numero);
            return Unit.INSTANCE;
            } case 2: {
            PagoActivity pagoActivity = this.pagoActivity;
            // getLaunchIntentForPackage returns null when the package isn't installed, and then
            // nothing happens at all; the toast only reports a startActivity that throws.
            Intent paquete = pagoActivity.getPackageManager().getLaunchIntentForPackage("com.bcp.innovacxion.yapeapp");
            if (paquete != null) {
                try { pagoActivity.startActivity(paquete); } catch (Exception actividad) {
                    Toast.makeText(pagoActivity, AppSettings.getString("pago.no_se_pudo_abrir_yape", "No se pudo abrir Yape"), 0).show();
                }
            }
            return Unit.INSTANCE;
            } case 3: {
            PagoActivity pagoActivity = this.pagoActivity;
            EditText editText = pagoActivity.codigo;
            // Trimming first means input of only spaces counts as empty and the branch does
            // nothing.
            String codigo = StringsKt.trim(editText.getText().toString()).toString();
            if (codigo.length() != 0) {
                View view = pagoActivity.usarCodigo;
                // The button is disabled and the checking notice shown before the coroutine
                // starts, so a second tap can't submit again; nothing in this method re-enables
                // it.
                view.setEnabled(false);
                View response = pagoActivity.avisoTexto;
                response.setVisibility(View.VISIBLE);
                TextView textView = pagoActivity.avisoTexto;
                textView.setText(AppSettings.getString("pago.comprobando_codigo", "Comprobando el código…"));
                // Launched on the activity's lifecycleScope, so the check is cancelled if the
                // activity is destroyed; SuspendTask gets the trimmed code and mode 7.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(pagoActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new SuspendTask(pagoActivity, codigo, 7));
            }
            return Unit.INSTANCE;
            } case 4: {
            PagoActivity pagoActivity = this.pagoActivity;
            SubscriptionStatus estado = pagoActivity.paymentState;
            // Falls back to AccountManager.getAccount when no paymentState is loaded; a false
            // return from shareInvite shows the no-link toast.
            if (!AccountManager.shareInvite(pagoActivity, estado == null ? AccountManager.getAccount(pagoActivity) : estado)) {
                Toast.makeText(pagoActivity, AppSettings.getString("pago.sin_enlace_invitar", "Aún no hay enlace para invitar"), 0).show();
            }
            return Unit.INSTANCE;
            } default: {
            // Any action other than 0 to 4 lands here.
            pagoActivity.finish();
            return Unit.INSTANCE;
            }
        }
    }
}
