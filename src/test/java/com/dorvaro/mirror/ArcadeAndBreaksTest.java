package com.dorvaro.mirror;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import app.stream.AdBreaks;
import app.stream.AdManager;
import app.stream.AdSource;
import app.stream.ArcadePreloader;
import app.stream.CarouselView;
import app.ui.bridge.TaggedDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static com.dorvaro.mirror.AppStartTest.await;
import static com.dorvaro.mirror.AppStartTest.awaitInTime;
import static com.dorvaro.mirror.ProfileJobsTest.carousels;
import static com.dorvaro.mirror.ProfileJobsTest.tapReached;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The arcade's way in, its page's messages and the halftime breaks, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ArcadeAndBreaksTest {

    @Rule
    public final BackgroundFailures failures = new BackgroundFailures();

    /**
     * A games slide (an ad whose accion is "juegos", as the arcade banner is) is stretched; its tap is counted, sends
     * the ad's tap address and goes to the arcade instead of a link. Robolectric's WebView offers no
     * WEB_MESSAGE_LISTENER, so the arcade itself stays folded (MainActions 1 checks it).
     */
    @Test
    public void aGamesSlideIsCountedAndOpensTheArcadeNotALink() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileJobsTest.showWindow(activity);
        assertTrue(await(() -> !AdManager.ads.isEmpty(), 10000));
        activity.selectTab(R.id.tab_recorded);
        View decor = activity.getWindow().getDecorView();
        assertTrue("carousel", await(() -> !carousels(decor, "grabado").isEmpty(), 10000));
        CarouselView carousel = carousels(decor, "grabado").get(0);
        AdSource slide = (AdSource) ((List<?>) carousel.items).get(0);
        assertEquals("juegos", slide.category);
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) carousel.getChildAt(carousel.currentIndex)).getScaleType());

        carousel.performClick();
        assertTrue("tap", await(() -> tapReached(stub, "grabado", "Juegos", "juegos"), 20000));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.chipsPanel.attached);
    }

    /**
     * The arcade page's messages reach its dispatcher (TaggedDispatcher, the listener ArcadeLoader registers on the
     * page). Robolectric's WebView offers no WEB_MESSAGE_LISTENER, so no page loads here: the messages the page
     * sends are handed to the dispatcher as the WebView hands them.
     */
    @Test
    public void theArcadePagesMessagesGetItsPassShowItAndNameTheProfile() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        app.stream.CredentialManager.refreshing.set(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String installId = app.stream.DomainRouter.getInstallId(activity);
        assertTrue("registered", await(() -> stub.devices().containsKey(installId)
                && app.stream.CredentialManager.getStoredCredential(activity).length() > 0, 15000));
        ArcadePreloader arcade = activity.chipsPanel;
        WebView page = new WebView(activity);
        page.setAlpha(0f);
        arcade.overlay.addView(page, 0);
        arcade.webView = page;
        TaggedDispatcher dispatcher = new TaggedDispatcher(arcade, 0, page);

        // "pase": the pass the stand-in gives this device is handed to the page.
        send(dispatcher, page, "{\"tipo\":\"pase\"}");
        assertTrue("pass", await(() -> stub.devices().get(installId).arcadePass != null
                && ("window.arcadeRecibe && arcadeRecibe({\"tipo\":\"pase\",\"pase\":\"" + stub.devices().get(installId).arcadePass + "\"})")
                        .equals(shadowOf(page).getLastEvaluatedJavascript()), 10000));
        // "nombre": the profile takes the name the player gave.
        send(dispatcher, page, "{\"tipo\":\"nombre\",\"nombre\":\"  Ana  \"}");
        assertEquals("Ana", app.stream.DomainRouter.getProfileName(activity));
        assertEquals("Listo. Puedes cambiar tu nombre cuando quieras en Perfil.", ShadowToast.getTextOfLatestToast());
        // "listo": the page shows and the spinner goes.
        assertEquals(0f, page.getAlpha(), 0f);
        send(dispatcher, page, "{\"tipo\":\"listo\"}");
        assertTrue(arcade.expanded);
        assertEquals(1f, page.getAlpha(), 0f);
        assertEquals(View.GONE, arcade.spinner.getVisibility());
    }

    /** Hands the dispatcher a message of the page's main frame, as the WebView does. */
    private static void send(TaggedDispatcher dispatcher, WebView page, String message) {
        dispatcher.onPostMessage(page, new WebMessageCompat(message), Uri.parse("https://arcade.example"), true, new JavaScriptReplyProxy() {
            @Override public void postMessage(String text) { }
            @Override public void postMessage(byte[] data) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The server offers a break while the player loads (pausa.mientras_carga: an https VAST of an
     * ad server, here the stand-in's https side). The run trusts the stand-in's test certificate
     * as a device trusts its CAs: through the default trust store that the app's own TLS set-up
     * (StreamHelper.installPinning, at the app's start) reads.
     */
    @Test
    public void aBreakWhileThePlayerLoadsPlaysTheVastAdReportsItAndIsSkipped() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        stub.breakWhileLoading();
        File trust = File.createTempFile("confianza", ".p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stand-in", CertificateFactory.getInstance("X.509")
                .generateCertificate(getClass().getResourceAsStream("/certs/stand-in-127.0.0.1.pem")));
        try (FileOutputStream out = new FileOutputStream(trust)) {
            store.store(out, "prueba".toCharArray());
        }
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        boolean pinned = app.stream.StreamHelper.pinInstalled;
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "prueba");
        app.stream.StreamHelper.pinInstalled = false;
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            String vast = stub.httpsBaseUrl() + "/vast/corte-carga.xml";
            assertTrue("setting", awaitInTime(() -> vast.equals(app.stream.AppSettings.getString("pausa.mientras_carga", "")), 10000));
            android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                    .putExtra("id", "c10").putExtra("name", "Canal").putExtra("mode", "directo")
                    .putExtra("url", stub.baseUrl() + "/hls/c10.m3u8").putExtra("cocina", "").putExtra("receta", "");
            Robolectric.buildActivity(PlayerActivity.class, intent).setup();

            // A second after the player opened (its list gives sound, no first frame), the break.
            assertTrue("break", awaitInTime(() -> AdBreaks.currentSession != null, 10000));
            app.stream.DialogHolder session = AdBreaks.currentSession;
            assertEquals("mientras_carga", session.tag);
            assertTrue("plays", awaitInTime(() -> session.adapter.isPlaying(), 15000));
            assertEquals(stub.httpsBaseUrl() + "/hls/corte-carga.m3u8?fin=3",
                    session.adapter.getCurrentMediaItem().localConfiguration.uri.toString());
            assertTrue("events", awaitInTime(() -> events(stub).contains("impresion") && events(stub).contains("start"), 10000));

            // Skippable after its offset (2 s): the label says so, and a tap ends the break.
            assertTrue("skip", awaitInTime(() -> "Saltar ›".equals(session.messageView.getText().toString()), 10000));
            assertFalse(events(stub).contains("skip"));
            session.messageView.performClick();
            assertNull(AdBreaks.currentSession);
            assertTrue(session.cancelled);
            assertTrue("skip sent", awaitInTime(() -> events(stub).contains("skip"), 10000));
            // The pause ping tells the server the skipped break was not watched whole.
            assertTrue("pause ping", awaitInTime(() -> !stub.received("/pausa").isEmpty(), 20000));
            assertFalse(new org.json.JSONObject(stub.received("/pausa").get(0).params.getString("d")).getBoolean("completo"));
        } finally {
            AdBreaks.dismissSession();
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            HttpsURLConnection.setDefaultSSLSocketFactory(before);
            app.stream.StreamHelper.pinInstalled = pinned;
            trust.delete();
        }
    }

    /** The tracking events of the VAST ad that reached the stand-in. */
    private static List<String> events(MisStreamsServer stub) {
        List<String> out = new java.util.ArrayList<>();
        for (MisStreamsServer.Received r : stub.received("/vast/evento")) out.add(r.params.optString("e"));
        return out;
    }
}
