package com.dorvaro.mirror;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.stream.AdManager;
import app.stream.CarouselView;
import app.stream.DomainRouter;
import app.stream.RemoteApi;
import app.stream.SyncManager;

import java.io.File;
import java.util.List;
import java.nio.file.Files;

import org.json.JSONObject;

import pairing.PairingForm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorvaro.mirror.AppStartTest.await;
import static com.dorvaro.mirror.AppStartTest.awaitInTime;
import static com.dorvaro.mirror.AppStartTest.views;
import static com.dorvaro.mirror.AppStartTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile, device linking, account and payment, updates, own ads, halftime breaks and arcade,
 * each from the app's start against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileJobsTest {

    @Rule
    public final BackgroundFailures failures = new BackgroundFailures();

    private MisStreamsServer stub;

    /** The app's start against the stand-in, as cold as a new process (static state of earlier tests dropped). */
    private MainActivity start() {
        stub = AppUnderStub.prepare();
        app.stream.CredentialManager.refreshing.set(false);
        app.stream.PromoDialogs.activeDialogs.clear();
        app.stream.PromoDialogs.pendingDialogs.clear();
        app.stream.ActivityTracker.pendingCount = 0;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The app's start against the stand-in, on the profile tab. */
    private MainActivity startOnProfile() {
        MainActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        activity.bottomNav.setSelectedItemId(R.id.tab_profile);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void developerSwitchIsTurnedOnBySevenTapsAndToggledByItsRow() throws Exception {
        MainActivity activity = startOnProfile();
        View row = activity.findViewById(R.id.rowModoDesarrollador);
        MaterialSwitch devSwitch = activity.findViewById(R.id.swModoDesarrollador);
        assertEquals(View.GONE, row.getVisibility());
        for (int i = 0; i < 7; i++) activity.findViewById(R.id.rowVersion).performClick();
        assertEquals("Modo desarrollador activado", ShadowToast.getTextOfLatestToast());
        assertTrue(devSwitch.isChecked());
        assertEquals(View.VISIBLE, row.getVisibility());

        row.performClick();
        assertFalse(devSwitch.isChecked());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("misstreams", 0).getBoolean("modo_desarrollador", true));
        assertEquals(View.GONE, activity.findViewById(R.id.rowProbarCorte).getVisibility());
    }

    @Test
    public void openInSavesTheChoiceAndTheNextStartOpensThere() throws Exception {
        MainActivity activity = startOnProfile();
        View decor = activity.getWindow().getDecorView();
        // The row shows once the catalogue is at hand.
        assertTrue(await(() -> activity.findViewById(R.id.rowAbrirEn).isShown(), 15000));
        activity.findViewById(R.id.rowAbrirEn).performClick();
        // The card under its title (the welcome prompt of a first start shows the same choices).
        View card = (View) withText(decor, "Al abrir la app").get(0).getParent();
        View choice = withText(card, "Películas y series").get(0);
        while (!choice.hasOnClickListeners()) choice = (View) choice.getParent();
        choice.performClick();
        assertEquals("pelis", DomainRouter.getOpenIn(activity));
        assertEquals("Pelis", ((TextView) activity.findViewById(R.id.valAbrirEn)).getText().toString());
        assertTrue("closed", awaitInTime(() -> !card.isShown(), 5000));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.id.tab_play, next.bottomNav.getSelectedItemId());
    }

    /** The newest alert shown: the account's prompt (a plain Dialog) may come up over it after its wait. */
    static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        throw new AssertionError("no alert shown");
    }

    /** The ad carousels of a slot in a view tree. */
    static List<CarouselView> carousels(View view, String slot) {
        return views(view, CarouselView.class, v -> v.slot != null && slot.equals(v.slot.id));
    }

    /** The stand-in was told of one tap on that slot's ad (its [slot, ad, views, taps] in /anuncios/cuenta) and got the ad's tap address. */
    static boolean tapReached(MisStreamsServer stub, String slot, String ad, String pixel) {
        return stub.received("/anuncios/cuenta").stream().anyMatch(r -> r.params.optString("d").matches(".*\\[\"" + slot + "\",\"" + ad + "\",\\d+,1].*"))
                && stub.received("/anuncios/pixel").stream().anyMatch(r -> pixel.equals(r.params.optString("a")) && "toque".equals(r.params.optString("e")));
    }

    /** Links this phone with a new TV of that name through the profile's "Unir" row; the TV's code. */
    private String linkWithTv(MainActivity activity, String tvName) throws Exception {
        String code = stub.tvPairingCode(tvName);
        activity.findViewById(R.id.rowUnir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog form = latestAlert();
        views(form.getWindow().getDecorView(), EditText.class, v -> true).get(0).setText(code);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView state = activity.findViewById(R.id.valUnir);
        assertTrue(await(() -> SyncManager.isLinked(activity) && "Unido".equals(state.getText().toString()), 10000));
        return code;
    }

    /** Picks that device in the "Unir" row's list and confirms "Quitar"; the row's text is cleared first, so only a rebind shows it again. */
    private void removeDevice(MainActivity activity, String name) {
        ((TextView) activity.findViewById(R.id.valUnir)).setText("");
        activity.findViewById(R.id.rowUnir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = latestAlert().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i).toString())) shadowOf(list).performItemClick(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void linkingAndUnlinkingRefreshTheRow() throws Exception {
        MainActivity activity = startOnProfile();
        SyncManager.accountKey = null;
        SyncManager.syncRunning.set(false);
        TextView state = activity.findViewById(R.id.valUnir);
        assertEquals("", state.getText().toString());
        String code = linkWithTv(activity, "Sala");

        // The TV leaves by itself: this phone still lists it, and removing it fails and says so.
        RemoteApi.postJson(stub.baseUrl(), "/union/separar", new JSONObject().put("llave", stub.tvKey(code)).put("quitar", ""));
        removeDevice(activity, "Sala");
        assertTrue(await(() -> PairingForm.defaultError().equals(ShadowToast.getTextOfLatestToast()) && "Unido".equals(state.getText().toString()), 10000));

        activity.findViewById(R.id.rowUnir).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog linked = latestAlert();
        linked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> !SyncManager.isLinked(activity) && state.getText().length() == 0, 10000));

        // Removing another device: the stand-in drops it, the phone's list follows and the row is bound again.
        linkWithTv(activity, "Cuarto");
        // With the server out of reach the removal fails and says so; the device stays.
        android.content.SharedPreferences router = activity.getSharedPreferences("misstreams", 0);
        String server = router.getString("server", "");
        router.edit().putString("server", "http://127.0.0.1:9").commit();
        ShadowToast.reset();
        removeDevice(activity, "Cuarto");
        assertTrue(await(() -> PairingForm.defaultError().equals(ShadowToast.getTextOfLatestToast()) && "Unido".equals(state.getText().toString()), 10000));
        router.edit().putString("server", server).commit();
        removeDevice(activity, "Cuarto");
        assertTrue(await(() -> "Unido".equals(state.getText().toString()) && SyncManager.loadDevices(activity).size() == 1, 10000));
        assertTrue(stub.crashReports().toString(), stub.crashReports().isEmpty());
    }

    /** Taps "Buscar actualización" with an update offered, accepts it and returns the intents started until one is a VIEW. */
    private Intent updateFromTheProfile(MainActivity activity) throws Exception {
        stub.offerUpdate(5);
        activity.findViewById(R.id.rowActualizar).performClick();
        assertTrue(await(() -> activity.activeDialog != null && activity.activeDialog.isShowing(), 10000));
        assertFalse(stub.requests().toString(), stub.requests().toString().contains("pantalla=tele"));
        ((AlertDialog) activity.activeDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        assertTrue(await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) started[0] = next;
            return started[0] != null;
        }, 15000));
        assertTrue(stub.count("GET", "/apks/misstreams.apk") > 0);
        return started[0];
    }

    @Test
    public void anOfferedUpdateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        MainActivity activity = startOnProfile();
        Intent install = updateFromTheProfile(activity);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        File apk = new File(activity.getCacheDir(), "actualizacion/misstreams.apk");
        assertArrayEquals(Files.readAllBytes(new File(stub.dataDir(), "apks/misstreams.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void anUpdateWithAnotherSha256IsRefused() throws Exception {
        MainActivity activity = startOnProfile();
        stub.serveOtherApk();
        Intent opened = updateFromTheProfile(activity);
        // Not handed to the installer: the file is dropped and the link opens in the browser instead.
        assertEquals(null, opened.getType());
        assertEquals(stub.baseUrl() + "/apks/misstreams.apk", opened.getDataString());
        assertFalse(new File(activity.getCacheDir(), "actualizacion/misstreams.apk").exists());
    }

    @Test
    public void theExpiredPromptOpensThePaymentScreenWhichShowsAndCopiesTheAmountAndNumber() throws Exception {
        MainActivity activity = start();
        assertTrue("prompt", await(() -> ShadowDialog.getLatestDialog() != null
                && !withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Tu acceso venció").isEmpty(), 15000));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Pagar").get(0).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PagoActivity.class.getName(), pay.getComponent().getClassName());

        PagoActivity pago = Robolectric.buildActivity(PagoActivity.class, pay).setup().get();
        String amount = "10." + (Math.floorMod(DomainRouter.getInstallId(pago).hashCode(), 90) + 10);
        View screen = pago.getWindow().getDecorView();
        assertTrue(await(() -> ("S/ " + amount).equals(pago.monto.getText().toString()), 10000));
        assertTrue(pago.numero.getText().toString(), pago.numero.getText().toString().startsWith("Yape: 900000000"));
        assertEquals(View.VISIBLE, pago.qr.getVisibility());
        // Readable: light text on the dark screen, every button labelled.
        assertTrue(Color.luminance(pago.monto.getCurrentTextColor()) > 0.5f);
        for (String label : new String[] {"Copiar monto", "Copiar número", "Invitar amigos", "Cerrar"}) {
            assertEquals(label, 1, withText(screen, label).size());
            // The focus ring over the button is clear while it has no focus, so the label shows.
            assertEquals(label, PixelFormat.TRANSPARENT, withText(screen, label).get(0).getForeground().getCurrent().getOpacity());
        }
        // The server's ad for this screen ("pago" slot).
        assertEquals(1, carousels(screen, "pago").size());
        withText(screen, "Copiar monto").get(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) pago.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(amount, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        withText(screen, "Copiar número").get(0).performClick();
        assertEquals("900000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copiado: 900000000", ShadowToast.getTextOfLatestToast());
        // Still unpaid: the screen keeps waiting for the payment.
        assertFalse(pago.finished);
        assertTrue(pago.estado.getText().toString(), pago.estado.getText().toString().startsWith("Esperando tu pago"));
    }

    /**
     * Robolectric never tells an activity's window that it is on view (getWindowVisibility stays
     * GONE), as the system does once the screen shows: this does, so views count as seen.
     */
    static void showWindow(android.app.Activity activity) throws Exception {
        Object root = activity.getWindow().getDecorView().getParent();
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChannelsTabShowsItsAdsAndTheirViewsAreCounted() throws Exception {
        MainActivity activity = start();
        showWindow(activity);
        assertTrue(await(() -> !AdManager.ads.isEmpty(), 10000));
        activity.bottomNav.setSelectedItemId(R.id.tab_channels);
        View decor = activity.getWindow().getDecorView();
        assertTrue(await(() -> activity.recycler.getAdapter() instanceof app.stream.ChannelListAdapter, 10000));
        // The ad sits after the first full header ("Todos los canales"): the user scrolls down to it.
        activity.recycler.scrollToPosition(activity.recycler.getAdapter().getItemCount() - 1);
        assertTrue("carousel", await(() -> !carousels(decor, "canales").isEmpty(), 10000));
        CarouselView carousel = carousels(decor, "canales").get(0);
        assertEquals(2, ((List<?>) carousel.items).size());
        // A tap on the slide shown opens its link (Telegram's own for a t.me invite), is counted and sends its tap address.
        carousel.performClick();
        assertEquals("tg://join?invite=TiendaPrueba", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue("tap", await(() -> tapReached(stub, "canales", "Tienda de camisetas", "camisetas"), 20000));
        assertTrue("stats", await(() -> !stub.received("/anuncios/cuenta").isEmpty(), 20000));
        assertTrue(stub.received("/anuncios/cuenta").toString(), stub.received("/anuncios/cuenta").get(0).toString().contains("canales"));

        // A channel opened from the list shows the "canal" slot on its screen.
        activity.recycler.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = withText(decor, "Canal Uno Deportes").get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CanalActivity.class.getName(), open.getComponent().getClassName());
        CanalActivity canal = Robolectric.buildActivity(CanalActivity.class, open).setup().get();
        assertEquals(1, carousels(canal.getWindow().getDecorView(), "canal").size());
    }

    @Test
    public void outsidePeruThePaymentScreenShowsTheServersMethodsWithTheirButtons() throws Exception {
        MainActivity activity = start();
        assertTrue("prompt", await(() -> ShadowDialog.getLatestDialog() != null
                && !withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Pagar").isEmpty(), 15000));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The user picks México in the profile.
        activity.bottomNav.setSelectedItemId(R.id.tab_profile);
        activity.findViewById(R.id.rowCountry).performClick();
        android.widget.ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int mexico = 0;
        while (!countries.getAdapter().getItem(mexico).toString().equals("México")) mexico++;
        countries.performItemClick(null, mexico, 0);
        withText(prompt.getWindow().getDecorView(), "Pagar").get(0).performClick();

        PagoActivity pago = Robolectric.buildActivity(PagoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> pago.metodosCaja.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, pago.monto.getVisibility());
        String usd = "3." + (Math.floorMod(DomainRouter.getInstallId(pago).hashCode(), 90) + 10);
        assertEquals(1, withText(pago.metodosCaja, "Transferencia").size());
        assertEquals(1, withText(pago.metodosCaja, "USD " + usd).size());
        withText(pago.metodosCaja, "Copiar monto").get(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) pago.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(usd, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        withText(pago.metodosCaja, "Copiar cuenta").get(0).performClick();
        assertEquals("000-123456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(pago.finished);
    }

    @Test
    public void onlyATestsOwnMarkPaidPaysAndThePaymentScreenThenSaysSoAndCloses() throws Exception {
        MainActivity activity = start();
        PagoActivity pago = Robolectric.buildActivity(PagoActivity.class, new Intent(activity, PagoActivity.class)).setup().get();
        assertTrue(await(() -> pago.paymentState != null, 10000));
        // A code never pays: the stand-in refuses it and the account stays unpaid.
        withText(pago.getWindow().getDecorView(), "Tengo un código").get(0).performClick();
        pago.codigo.setText("REGALO30");
        pago.usarCodigo.performClick();
        assertTrue(await(() -> pago.avisoTexto.getText().toString().contains("no vale"), 10000));
        assertFalse(pago.finished);
        assertFalse(app.stream.AccountManager.getAccount(pago).canView);

        stub.markPaid(DomainRouter.getInstallId(pago), 30);
        // The screen asks again after its wait (pregunta_s): the main looper's clock moves with real time.
        assertTrue(awaitInTime(() -> pago.finished, 15000));
        assertEquals("✓ Listo. Ya puedes ver.", pago.estado.getText().toString());
        assertTrue(awaitInTime(pago::isFinishing, 10000));
    }

    @Test
    public void theProfilesTestCutPlaysTheHalftimeBreakFromTheServersList() throws Exception {
        MainActivity activity = startOnProfile();
        assertTrue(await(() -> AdManager.halftimeConfig != null, 10000));
        for (int i = 0; i < 7; i++) activity.findViewById(R.id.rowVersion).performClick();
        activity.findViewById(R.id.rowProbarCorte).performClick();
        assertEquals("Preparando los vídeos del corte…", ShadowToast.getTextOfLatestToast());
        assertTrue("break", awaitInTime(() -> app.stream.AdBreaks.currentSession != null, 10000));
        app.stream.DialogHolder session = app.stream.AdBreaks.currentSession;
        assertTrue("plays", awaitInTime(() -> session.adapter.isPlaying(), 15000));
        assertEquals(stub.baseUrl() + "/hls/anuncio-camisetas.m3u8?fin=3",
                session.adapter.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(1, withText(session.container, "Medio tiempo · el partido vuelve en breve").size());
        app.stream.AdBreaks.dismissSession();
    }

    @Test
    public void theRecordedTabShowsItsAdBetweenTheRecordings() throws Exception {
        MainActivity activity = start();
        assertTrue(await(() -> !AdManager.ads.isEmpty(), 10000));
        activity.selectTab(R.id.tab_recorded);
        View decor = activity.getWindow().getDecorView();
        assertTrue("carousel", await(() -> !carousels(decor, "grabado").isEmpty(), 10000));
        // After the first two recordings (the slot gives no position of its own).
        assertEquals(2, activity.recycler.getChildAdapterPosition(carousels(decor, "grabado").get(0)));
    }
}
