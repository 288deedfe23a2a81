/*
 * Builds a scrollable subscription-payment screen entirely in code. It has a fixed payment block
 * (amount, number, copy and app buttons, QR), a box for payment methods sent by the server,
 * voucher entry, invite, an ad slot and a close button. While the screen is resumed, a coroutine
 * job started from SuspendTask(this, 8) runs, and pausing cancels it. Each SubscriptionStatus
 * handed to bindState (also reachable as showPayment) refreshes the views. Once the status is
 * "pagado" and not expired, markPaid sets finished, stops the job and launches a follow-up task.
 * After that, neither onResume nor onVoucherApplied starts a job again.
 */
package com.dorvaro.mirror;

import app.checks.Checks;
import app.util.ListUtils;
import app.stream.DelayFormatter;
import app.mirror.tasks.StringUtils;
import app.mirror.tasks.StringExt;
import app.util.ArrayUtils;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import androidx.appcompat.app.AppCompatActivity;

import app.catalog.util.CatalogUtils;

import kotlin.collections.CollectionsKt;

import com.google.android.material.button.MaterialButton;

import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;


import kotlin.jvm.functions.Function0;

import coil.request.ImageRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import coil.Coil;
import coil.ImageLoader;

import app.stream.ActionButton;
import app.stream.ActionTask;
import app.stream.AdManager;
import app.stream.AppSettings;
import app.stream.ClickAction;
import app.stream.ClickDispatcher;
import app.stream.ConfigProvider;
import app.stream.DomainRouter;
import app.stream.Notice;
import app.stream.PagoAction;
import app.stream.PaymentData;
import app.stream.PaymentMethod;
import app.stream.SubscriptionStatus;
import app.stream.SuspendTask;
import app.stream.ViewFocusRunnable;

import app.mirror.tasks.DispatchTask;
import kotlin.text.StringsKt;

import kotlin.Pair;

public final class PagoActivity extends AppCompatActivity {
    public static final int ZERO_CODE;

    public TextView titulo;

    public TextView texto;

    public TextView monto;

    public TextView numero;

    public ImageView qr;

    public TextView estado;

    public MaterialButton abrirYape;

    public MaterialButton usarCodigo;

    public EditText codigo;

    public LinearLayout metodosCaja;

    public TextView avisoTexto;

    /**
     * The six views of the fixed payment block, filled in onCreate. bindState hides all of them
     * whenever the server sends a methods list, so onCreate must run before bindState.
     */
    public List fixedViews;

    /**
     * Set only by markPaid and never cleared here. It makes markPaid run once and stops onResume
     * and onVoucherApplied from restarting the job.
     */
    public boolean finished;

    /**
     * The most recently launched job. It is cancelled in onPause and markPaid and replaced on each
     * resume.
     */
    public Job pollJob;

    /**
     * The last status given to bindState, stored first, even when it carries no payment.
     */
    public SubscriptionStatus paymentState;

    /**
     * The methods list last drawn into metodosCaja. Comparing it with equals means a repeated,
     * unchanged list skips the rebuild and does not enqueue its QR images again.
     */
    public List lastMethods;

    static {
        ZERO_CODE = 0;
    }

    @Override
    public final void attachBaseContext(Context baseContext) {
        // Every resource lookup, including the density that dpToPx reads, goes through the context
        // returned by CatalogUtils.scaleConfigContext.
        super.attachBaseContext(CatalogUtils.scaleConfigContext(baseContext));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dpToPx(20);
        // Sides and bottom get 20dp and the top gets twice that; at density 2 this is 40px and
        // 80px.
        root.setPadding(padding, padding * 2, padding, padding);

        TextView titleView = makeText(22, true);
        titulo = titleView;
        root.addView(titleView);

        TextView bodyText = makeText(16, false);
        texto = bodyText;
        root.addView(bodyText, marginParams(12));

        TextView priceView = makeText(34, true);
        monto = priceView;
        priceView.setGravity(Gravity.CENTER);
        root.addView(monto, marginParams(20));

        TextView codeView = makeText(18, false);
        numero = codeView;
        codeView.setGravity(Gravity.CENTER);
        root.addView(numero, marginParams(4));

        String copyAmountLabel = AppSettings.getString("pago.copiar_monto", "Copiar monto");
        // Each PagoAction gets this activity and an index from 0 to 5; the label set next to each
        // index is the only link shown between a button and its action.
        Function0 copyAmountAction = new PagoAction(this, 0);
        MaterialButton copyAmountBtn = makeButton(copyAmountLabel, copyAmountAction);
        root.addView(copyAmountBtn, marginParams(16));

        String copyNumberLabel = AppSettings.getString("pago.copiar_numero", "Copiar número");
        Function0 copyNumberAction = new PagoAction(this, 1);
        MaterialButton copyNumberBtn = makeButton(copyNumberLabel, copyNumberAction);
        root.addView(copyNumberBtn, marginParams(8));

        String openYapeLabel = AppSettings.getString("pago.abrir_yape", "Abrir Yape");
        Function0 openYapeClickAction = new PagoAction(this, 2);
        MaterialButton openYapeBtn = makeButton(openYapeLabel, openYapeClickAction);
        abrirYape = openYapeBtn;
        root.addView(openYapeBtn, marginParams(8));

        ImageView qrImageView = new ImageView(this);
        qr = qrImageView;
        qrImageView.setAdjustViewBounds(true);
        // Stays hidden until bindState receives a QR code while the status is "esperando".
        qrImageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(dpToPx(240), dpToPx(240));
        qrParams.gravity = Gravity.CENTER_HORIZONTAL;
        qrParams.topMargin = dpToPx(16);
        root.addView(qrImageView, qrParams);

        // Vistas del pago fijo; se ocultan cuando el servidor manda métodos propios.
        List fixedItems = new ArrayList();
        fixedItems.add(monto);
        fixedItems.add(numero);
        fixedItems.add(copyAmountBtn);
        fixedItems.add(copyNumberBtn);
        fixedItems.add(openYapeBtn);
        fixedItems.add(qrImageView);
        fixedViews = ArrayUtils.listOf((View[]) fixedItems.toArray(new View[0]));

        LinearLayout boxView = new LinearLayout(this);
        boxView.setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until bindState gets a non-empty methods list.
        boxView.setVisibility(View.GONE);
        metodosCaja = boxView;
        root.addView(boxView, marginParams(0));

        TextView statusTextView = makeText(16, false);
        estado = statusTextView;
        statusTextView.setGravity(Gravity.CENTER);
        root.addView(statusTextView, marginParams(20));

        EditText codigoEditText = new EditText(this);
        codigo = codigoEditText;
        String codigoHint = AppSettings.getString("pago.escribe_tu_codigo", "Escribe tu código");
        codigoEditText.setHint(codigoHint);
        codigoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        codigoEditText.setVisibility(View.GONE);

        String useCodeLabel = AppSettings.getString("pago.usar_codigo", "Usar código");
        Function0 useCodeClickAction = new PagoAction(this, 3);
        MaterialButton usarCodigoBtn = makeButton(useCodeLabel, useCodeClickAction);
        usarCodigo = usarCodigoBtn;
        usarCodigoBtn.setVisibility(View.GONE);

        String haveCodeLabel = AppSettings.getString("pago.tengo_un_codigo", "Tengo un código");
        // makeButton wraps this ConfigProvider in a ClickAction, but the setOnClickListener call
        // on the next line replaces that listener. A click therefore runs the ClickDispatcher.
        Function0 haveCodeClickAction = new ConfigProvider(10);
        View haveCodeBtn = makeButton(haveCodeLabel, haveCodeClickAction);
        haveCodeBtn.setOnClickListener(new ClickDispatcher(haveCodeBtn, 17, this));
        root.addView(haveCodeBtn, marginParams(24));

        // Adding these after the have-a-code button places the code field and its submit button
        // directly under it.
        root.addView(codigoEditText, marginParams(8));
        root.addView(usarCodigoBtn, marginParams(8));

        TextView noticeView = makeText(16, false);
        avisoTexto = noticeView;
        noticeView.setGravity(Gravity.CENTER);
        noticeView.setVisibility(View.GONE);
        root.addView(noticeView, marginParams(8));

        String inviteLabel = AppSettings.getString("pago.invitar_amigos", "Invitar amigos");
        Function0 inviteClickAction = new PagoAction(this, 4);
        MaterialButton inviteBtn = makeButton(inviteLabel, inviteClickAction);
        root.addView(inviteBtn, marginParams(24));

        // Inserting at the current child count puts the ad slot after the invite button and before
        // the close button, which is added next.
        AdManager.addSlot(root, "pago", root.getChildCount(), 0, 24);

        String closeLabel = AppSettings.getString("comun.cerrar", "Cerrar");
        Function0 closeClickAction = new PagoAction(this, 5);
        MaterialButton closeBtn = makeButton(closeLabel, closeClickAction);
        root.addView(closeBtn, marginParams(8));

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(root);
        setContentView(scrollView);

        // post defers the ViewFocusRunnable until the view hierarchy has been attached and laid
        // out.
        root.post(new ViewFocusRunnable(root, 1));

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.bcp.innovacxion.yapeapp");
        // 0 is View.VISIBLE and 8 is View.GONE. The button shows only when the package manager
        // returns a launch intent for that package.
        abrirYape.setVisibility(launchIntent != null ? 0 : 8);

        String pagarSuscripcionText = AppSettings.getString("pago.pagar_suscripcion", "Pagar suscripción");
        // These texts stay on screen until the first bindState replaces them.
        titulo.setText(pagarSuscripcionText);

        String preguntandoServidorText = AppSettings.getString("pago.preguntando_servidor", "Preguntando al servidor…");
        estado.setText(preguntandoServidorText);
    }

    @Override
    public final void onPause() {
        Job activeJob = pollJob;
        // The job runs only while the screen is in the foreground; onResume launches a fresh one.
        if (activeJob != null) activeJob.cancel(null);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (finished) return;
        // Launching in lifecycleScope also cancels the job when the activity is destroyed. The job
        // is kept so that onPause and markPaid can cancel it.
        pollJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new app.cine.suspend.SuspendTask(this, 8));
    }

    public final MaterialButton makeButton(String text, Function0 action) {
        MaterialButton btn = new MaterialButton(this, null);
        btn.setText(text);
        // Draws R.drawable.foco_anillo_boton over the button's content. The action passes through
        // ClickAction(action, 3) rather than being called directly.
        btn.setForeground(getDrawable(R.drawable.foco_anillo_boton));
        btn.setOnClickListener(new ClickAction(action, 3));
        return btn;
    }

    public final TextView makeText(float size, boolean bold) {
        TextView tv = new TextView(this);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the sizes follow the user's font scale.
        tv.setTextSize(2, size);
        if (bold) {
            // Keeps the current font family and only adds bold.
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        }
        return tv;
    }

    /**
     * Fills the screen in three steps: title and body text, then either the methods box or the
     * fixed block, then the status line. It ends with markPaid when the payment is done and not
     * expired. Every view field is checked first; a missing one goes to Checks.uninitialized and
     * then throws a NullPointerException.
     */
    public static final void bindState(PagoActivity activity, SubscriptionStatus paymentStateObj) {
        activity.paymentState = paymentStateObj;
        PaymentData payment = paymentStateObj.payment;
        // Without a payment, only the title and status change. The other views keep whatever a
        // previous call showed.
        if (payment == null) {
            TextView tituloTextView = activity.titulo;
            if (tituloTextView == null) { Checks.uninitialized("titulo"); throw null; }
            String pagarSuscripcionText = AppSettings.getString("pago.pagar_suscripcion", "Pagar suscripción");
            tituloTextView.setText(pagarSuscripcionText);
            TextView estadoTextView = activity.estado;
            if (estadoTextView == null) { Checks.uninitialized("estado"); throw null; }
            String noDisponibleText = AppSettings.getString("pago.no_disponible", "El pago aún no está disponible.");
            estadoTextView.setText(noDisponibleText);
            return;
        }
        // status is compared with equals further down, so it must not be null.
        String status = payment.status;
        String validUntil = payment.validUntil;
        String qrCode = payment.qrCode;
        String personName = payment.payerName;
        String phoneNumber = payment.number;
        String amount = payment.amountText;
        List metodos = payment.methods;
        String pagoText = payment.text;

        Notice aviso = paymentStateObj.notice;
        // The notice is kept only when it exists, the subscription is expired and the status is
        // not "pagado". For example, an expired "esperando" status with a notice shows the notice
        // title, and its text followed by a blank line and the payment text.
        if (aviso == null || !paymentStateObj.isExpired() || status.equals("pagado")) aviso = null;

        TextView tituloTextView = activity.titulo;
        if (tituloTextView == null) { Checks.uninitialized("titulo"); throw null; }
        tituloTextView.setText(aviso != null ? aviso.title : payment.title);

        TextView textoTextView = activity.texto;
        if (textoTextView == null) { Checks.uninitialized("texto"); throw null; }
        textoTextView.setText(aviso != null ? DelayFormatter.join(aviso.text, "\n\n", pagoText) : pagoText);

        boolean isWaiting = status.equals("esperando");
        // Any non-null list, even an empty one, hides the whole fixed block. An empty list also
        // leaves the box GONE, so no payment details show at all.
        if (metodos != null) {
            Iterable iterable = activity.fixedViews;
            if (iterable == null) { Checks.uninitialized("fijos"); throw null; }
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                ((View) it.next()).setVisibility(View.GONE);
            }
            // On the first call lastMethods is null, so any non-null list fails equals and gets
            // drawn.
            if (!metodos.equals(activity.lastMethods)) {
                activity.lastMethods = metodos;
                LinearLayout linearLayout = activity.metodosCaja;
                if (linearLayout == null) { Checks.uninitialized("metodosCaja"); throw null; }
                LinearLayout box = linearLayout;
                box.removeAllViews();
                box.setVisibility(metodos.isEmpty() ? View.GONE : View.VISIBLE);
                Iterator it2 = metodos.iterator();
                int index = 0;
                while (it2.hasNext()) {
                    int i4 = index + 1;
                    // index can only turn negative after Integer.MAX_VALUE methods; the guard
                    // stops the counter from wrapping silently.
                    if (index < 0) ArrayUtils.throwIndexOverflow();
                    PaymentMethod method = (PaymentMethod) it2.next();
                    String methodName = method.name;
                    String methodQr = method.qrCode;
                    String methodPhone = method.number;
                    String methodAmount = method.amount;
                    if (!StringUtils.isBlank(methodName)) {
                        TextView methodNameView = activity.makeText(18, true);
                        methodNameView.setText(method.name);
                        // The first method's name gets 20dp of top margin; later ones get 32dp to
                        // separate one method from the next.
                        box.addView(methodNameView, activity.marginParams(index == 0 ? 20 : 32));
                    }
                    if (!StringUtils.isBlank(methodAmount)) {
                        TextView methodAmountView = activity.makeText(34, true);
                        methodAmountView.setGravity(Gravity.CENTER);
                        methodAmountView.setText(methodAmount);
                        box.addView(methodAmountView, activity.marginParams(12));
                    }
                    if (!StringUtils.isBlank(methodPhone)) {
                        TextView methodPhoneView = activity.makeText(18, false);
                        methodPhoneView.setGravity(Gravity.CENTER);
                        methodPhoneView.setText(methodPhone);
                        box.addView(methodPhoneView, activity.marginParams(4));
                    }
                    // Lines are shown in order, each centred, with no blank check.
                    Iterator lineIt = ((Iterable) method.lines).iterator();
                    while (lineIt.hasNext()) {
                        String lineText = (String) lineIt.next();
                        TextView lineView = activity.makeText(16, false);
                        lineView.setGravity(Gravity.CENTER);
                        lineView.setText(lineText);
                        box.addView(lineView, activity.marginParams(4));
                    }
                    // Botones del método: copiar, abrir un enlace https o abrir la primera app instalada.
                    ArrayList buttons = method.buttons;
                    Iterator btnIt = buttons.iterator();
                    while (btnIt.hasNext()) {
                        ActionButton activionButton = (ActionButton) btnIt.next();
                        String buttonAction = activionButton.action;
                        List actionValues = activionButton.values;
                        Function0 clickTask = null;
                        int btnHash = buttonAction.hashCode();
                        // The hash picks a branch, and equals then confirms the exact word. A hash
                        // collision or an unknown action reaches continue and adds no button.
                        if (btnHash == -1354729898) {
                            if (!buttonAction.equals("copiar")) continue;
                            clickTask = new DispatchTask(activity, 15, activionButton);
                        } else if (btnHash == -1298521920) {
                            if (!buttonAction.equals("enlace")) continue;
                            String urlLink = (String) ListUtils.firstOrNull(actionValues);
                            if (!StringExt.startsWith(urlLink, "https://", false)) urlLink = null;
                            if (urlLink == null) continue;
                            clickTask = new ActionTask(activity, urlLink, activionButton, 7);
                        } else if (btnHash == 977770940) {
                            if (!buttonAction.equals("abrir_app")) continue;
                            Intent appIntent = null;
                            Iterator appIt = actionValues.iterator();
                            while (appIt.hasNext()) {
                                // Package names are tried in list order, and the first one with a
                                // launch intent wins. If none has one, the button is dropped.
                                appIntent = activity.getPackageManager().getLaunchIntentForPackage((String) appIt.next());
                                if (appIntent != null) break;
                            }
                            if (appIntent == null) continue;
                            clickTask = new ActionTask(activity, appIntent, activionButton, 6);
                        } else {
                            continue;
                        }
                        box.addView(activity.makeButton(activionButton.text, clickTask), activity.marginParams(8));
                    }
                    if (!StringUtils.isBlank(methodQr)) {
                        ImageView methodQrView = new ImageView(activity);
                        methodQrView.setAdjustViewBounds(true);
                        ImageLoader load = Coil.imageLoader(methodQrView.getContext());
                        ImageRequest.Builder request = new ImageRequest.Builder(methodQrView.getContext());
                        // Relative paths are resolved against the base from DomainRouter; absolute
                        // ones pass through unchanged.
                        request.data(activity.resolveUrl(methodQr));
                        request.target(methodQrView);
                        load.enqueue(request.build());
                        // 240dp square with a 16dp top gap; at density 3 that is 720 by 720px.
                        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(activity.dpToPx(240), activity.dpToPx(240));
                        qrParams.gravity = Gravity.CENTER_HORIZONTAL;
                        qrParams.topMargin = activity.dpToPx(16);
                        box.addView(methodQrView, qrParams);
                    }
                    index = i4;
                }
            }
        } else {
            TextView montoTextView = activity.monto;
            if (montoTextView == null) { Checks.uninitialized("monto"); throw null; }
            // The amount is blanked once the status is "pagado", even if the payment still carries
            // one.
            montoTextView.setText(StringUtils.isBlank(amount) || status.equals("pagado") ? "" : amount);

            StringBuilder sb = new StringBuilder();
            // The number line appears only while "esperando". Example: number and payer name
            // present give the pago.yape_numero template with {numero} filled in, then a newline
            // and the name.
            if (isWaiting && !StringUtils.isBlank(phoneNumber)) {
                String yapeText = AppSettings.getFormatted("pago.yape_numero", "Yape: {numero}", new Pair("numero", phoneNumber));
                sb.append(yapeText);
                if (!StringUtils.isBlank(personName)) {
                    sb.append("\n").append(personName);
                }
            }
            TextView numeroTextView = activity.numero;
            if (numeroTextView == null) { Checks.uninitialized("numero"); throw null; }
            numeroTextView.setText(sb.toString());

            if (isWaiting && !StringUtils.isBlank(qrCode)) {
                ImageView qrView = activity.qr;
                if (qrView == null) { Checks.uninitialized("qr"); throw null; }
                // The visibility check loads the QR only once, so later polls do not enqueue it
                // again.
                if (qrView.getVisibility() != View.VISIBLE) {
                    qrView.setVisibility(View.VISIBLE);
                    ImageLoader load = Coil.imageLoader(qrView.getContext());
                    ImageRequest.Builder request = new ImageRequest.Builder(qrView.getContext());
                    request.data(activity.resolveUrl(qrCode));
                    request.target(qrView);
                    load.enqueue(request.build());
                }
            }
        }

        TextView estadoTextView = activity.estado;
        if (estadoTextView == null) { Checks.uninitialized("estado"); throw null; }
        String msg = "";
        // Paid and not expired gives the ready text. Paid but expired gives the "received,
        // updating" text. Waiting with validUntil gives the hold message with {hasta} filled in.
        // Every other case clears the line.
        if (status.equals("pagado") && !paymentStateObj.isExpired()) {
            AppSettings appSettingsL1 = AppSettings.INSTANCE;
            msg = AppSettings.getString("pago.listo", "✓ Listo. Ya puedes ver.");
        } else if (status.equals("pagado")) {
            AppSettings appSettingsL1 = AppSettings.INSTANCE;
            msg = AppSettings.getString("pago.recibido_actualizando", "Pago recibido. Actualizando tu cuenta…");
        } else if (isWaiting && !StringUtils.isBlank(validUntil)) {
            AppSettings appSettingsL1 = AppSettings.INSTANCE;
            msg = AppSettings.getFormatted("pago.esperando_hasta", "Esperando tu pago… Este monto es tuyo hasta las {hasta}; si pagas después, vuelve a esta pantalla.", new Pair("hasta", validUntil));
        }
        estadoTextView.setText(msg);
        // This runs on each bind while paid, but the finished guard in markPaid limits its effect
        // to the first call.
        if (status.equals("pagado") && !paymentStateObj.isExpired()) activity.markPaid();
    }

    public final LinearLayout.LayoutParams marginParams(int margin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is given in dp and converted with dpToPx.
        params.topMargin = dpToPx(margin);
        return params;
    }

    public final String resolveUrl(String path) {
        // Anything starting with "http" (https included) is used as is. Otherwise leading slashes
        // are trimmed and the rest is joined to the base with one "/". For example, "/qr/a.png"
        // and "//qr/a.png" both become base + "/qr/a.png".
        return StringExt.startsWith(path, "http", false) ? path : DelayFormatter.join(DomainRouter.resolveBaseUrl(this), "/", StringUtils.trimStart(path, '/'));
    }

    public final int dpToPx(int dp) {
        // The cast truncates; 20dp at density 2.625 is 52.5, which becomes 52px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public final void markPaid() {
        if (finished) return;
        // finished is set before anything else, so a repeated call returns at the top.
        finished = true;
        TextView estadoTextView = estado;
        if (estadoTextView == null) { Checks.uninitialized("estado"); throw null; }
        AppSettings appSettingsL1 = AppSettings.INSTANCE;
        String readyText = AppSettings.getString("pago.listo", "✓ Listo. Ya puedes ver.");
        estadoTextView.setText(readyText);
        Job activeJob = pollJob;
        if (activeJob != null) activeJob.cancel(null);
        // This job is not stored in pollJob, so onPause does not cancel it; only the lifecycle
        // scope ends it.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new SuspendTask(7, this, null).run((kotlin.coroutines.Continuation) continuation));
    }

    public final void startSafely(Intent intent, String target) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            AppSettings appSettingsL1 = AppSettings.INSTANCE;
            // Any exception from startActivity turns into a short toast naming the target; the 0
            // passed as duration is Toast.LENGTH_SHORT.
            Toast.makeText(this, AppSettings.getFormatted("pago.no_se_pudo_abrir", "No se pudo abrir: {que}", new Pair("que", target)), 0).show();
        }
    }

    public final void copyToClipboard(String label, String value) {
        // Null or blank values copy nothing and show no toast.
        if (value != null && !StringUtils.isBlank(value)) {
            Object systemService = getSystemService("clipboard");
            // getClass() throws a NullPointerException if the service is null, before the cast.
            systemService.getClass();
            ClipboardManager clipboard = (ClipboardManager) systemService;
            clipboard.setPrimaryClip(ClipData.newPlainText(label, value));
            AppSettings appSettingsL1 = AppSettings.INSTANCE;
            Toast.makeText(this, AppSettings.getFormatted("pago.copiado", "Copiado: {valor}", new Pair("valor", value)), 0).show();
        }
    }

    /** A voucher was accepted (SuspendTask 7) but the account is not active yet: the status polling runs again. */
    public final void onVoucherApplied() {
        if (finished) return;
        // A new job starts only when none exists or the last one is no longer active, so two jobs
        // never run side by side.
        if (pollJob == null || !pollJob.isActive()) {
            pollJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new app.cine.suspend.SuspendTask(this, 8));
        }
    }

    /** bindState under the name the payment poller uses. */
    public static final void showPayment(PagoActivity activity, SubscriptionStatus paymentStateObj) {
        bindState(activity, paymentStateObj);
    }

    // The name PagoAction calls it by.
    public final void copiarAlPortapapeles(String label, String value) {
        copyToClipboard(label, value);
    }
}
