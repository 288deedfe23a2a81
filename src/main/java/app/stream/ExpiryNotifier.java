package app.stream;

import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * Aviso de vencimiento de la suscripción.
 */
public abstract class ExpiryNotifier {
    /** Estados de vencimiento. */
    public static final List<String> expiryReasons = kotlin.collections.CollectionsKt.listOf(new String[]{"pocos_dias", "vencida"});

    /** Muestra el título del aviso (o el texto por defecto) en un toast largo y abre la pantalla de pago. */
    public static void showExpiredToast(Context context, SubscriptionStatus st) {
        // Throws NullPointerException on a null st before any field is read.
        st.getClass();
        Notice n = st.notice;
        // A null notice, or a title for which w0 holds, falls back to the cuenta.vencida_titulo
        // setting.
        String msg = (n != null && !kotlin.text.StringsKt.isBlank(n.title)) ? n.title
                : AppSettings.getString("cuenta.vencida_titulo",
                "Tu suscripción terminó");
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        AccountManager.openPaymentScreen(context);
    }
}
