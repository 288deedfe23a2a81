package app.stream;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.cine.suspend.SuspendTask;

import com.dorvaro.mirror.PagoActivity;

public final class PagoAction implements m7.a_2 {
    public final int action;
    public final PagoActivity pagoActivity;

    public PagoAction(PagoActivity pagoActivity, int action) { this.action = action; this.pagoActivity = pagoActivity; }

    /**
     * Action picks the handler: 0 and 1 copy amount and number, 2 opens Yape, 3 submits a code, 4
     * shares an invite, any other value finishes the activity.
     */
    @Override public final Object b() {
        switch (action) {
            case 0: {
            PagoActivity pagoActivity = this.pagoActivity;
            SubscriptionStatus af = pagoActivity.paymentState;
            // Stays null when there is no payment state or payment yet, and is passed on as null.
            String monto = null;
            if (af != null) {
                PaymentDetails payment = af.payment;
                if (payment != null) {
                    monto = payment.amount;
                }
            }
            pagoActivity.copiarAlPortapapeles("monto", monto);
            return a7.i_2.c;
            } case 1: {
            PagoActivity pagoActivity = this.pagoActivity;
            SubscriptionStatus af = pagoActivity.paymentState;
            // Same null rule as the amount: no state or payment leaves it null.
            String numero = null;
            if (af != null) {
                PaymentDetails payment = af.payment;
                if (payment != null) {
                    numero = payment.number;
                }
            }
            pagoActivity.copiarAlPortapapeles("n\u00famero", numero);
            return a7.i_2.c;
            } case 2: {
            PagoActivity pagoActivity = this.pagoActivity;
            Intent paquete = pagoActivity.getPackageManager().getLaunchIntentForPackage("com.bcp.innovacxion.yapeapp");
            // A null launch intent shows nothing; the toast covers only a failed start.
            if (paquete != null) {
                try { pagoActivity.startActivity(paquete); } catch (Exception actividad) {
                    Toast.makeText(pagoActivity, AppSettings.getString("pago.no_se_pudo_abrir_yape", "No se pudo abrir Yape"), 0).show();
                }
            }
            return a7.i_2.c;
            } case 3: {
            PagoActivity pagoActivity = this.pagoActivity;
            EditText editText = pagoActivity.codeInput;
            String codigo = v7.k_2.O0(editText.getText().toString()).toString();
            // An empty code does nothing.
            if (codigo.length() != 0) {
                // The button is disabled and the notice shown before the check starts, so the code
                // cannot be submitted again while it runs.
                View view = pagoActivity.useCodeButton;
                view.setEnabled(false);
                View response = pagoActivity.noticeView;
                response.setVisibility(0);
                TextView textView = pagoActivity.noticeView;
                textView.setText(AppSettings.getString("pago.comprobando_codigo", "Comprobando el código…"));
                w7.b0_2.p(androidx.lifecycle.j0_2.d(pagoActivity), null, new SuspendTask(pagoActivity, codigo, null, 7), 3);
            }
            return a7.i_2.c;
            } case 4: {
            PagoActivity pagoActivity = this.pagoActivity;
            SubscriptionStatus estado = pagoActivity.paymentState;
            // Without a loaded state the stored account is used; the toast appears whenever
            // shareInvite returns false.
            if (!AccountManager.shareInvite(pagoActivity, estado == null ? AccountManager.getAccount(pagoActivity) : estado)) {
                Toast.makeText(pagoActivity, AppSettings.getString("pago.sin_enlace_invitar", "Aún no hay enlace para invitar"), 0).show();
            }
            return a7.i_2.c;
            } default: {
            pagoActivity.finish();
            return a7.i_2.c;
            }
        }
    }
}
