package com.dorvaro.mirror;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import app.stream.CrashReporter;
import app.stream.DohResolver;
import app.stream.SecureDnsProxySelector;
import app.stream.CredentialManager;
import app.stream.DomainRouter;
import app.stream.EventBatcher;
import app.stream.HostnameVerifierHolder;
import app.stream.StreamHelper;
import app.stream.MisStreamsSigner;
import app.stream.StreamEndpoint;
import app.stream.StartupTask2;

import java.io.File;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static com.dorvaro.mirror.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** MisStreamsApp's start-up jobs and the rules they rest on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartupJobsTest {

    @Rule
    public final BackgroundFailures failures = new BackgroundFailures();

    @Test
    public void crashIsWrittenAndUploadedAtTheNextStart() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        Application app = RuntimeEnvironment.getApplication();
        failures.allow("fallo de prueba");
        // The handler that MisStreamsApp installed writes the report (and hands on to the previous one).
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            handler.uncaughtException(new Thread("hilo-roto"), new IllegalStateException("fallo de prueba"));
        } catch (IllegalStateException passedOn) {
            // The previous handler may rethrow.
        }
        File[] reports = CrashReporter.reportsDir(app).listFiles();
        assertEquals(1, reports.length);

        new StartupTask2((MisStreamsApp) app, 0).run();
        boolean received = false;
        for (org.json.JSONObject report : stub.crashReports()) {
            received |= "hilo-roto".equals(report.optString("hilo"))
                    && "java.lang.IllegalStateException".equals(report.optString("error"));
        }
        assertTrue(received);
        assertEquals(0, CrashReporter.reportsDir(app).listFiles().length);
    }

    @Test
    public void credentialExpiresAfter150DaysAndAFailedRegistrationWaitsItsTurn() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        CredentialManager.refreshing.set(false);
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(await(() -> CredentialManager.getStoredCredential(app).length() > 0, 15000));
        SharedPreferences cred = app.getSharedPreferences("misstreams_cred", 0);
        long now = System.currentTimeMillis() / 1000;
        cred.edit().putLong("desde", now - 12_960_000L + 60).commit();
        assertTrue(CredentialManager.getStoredCredential(app).length() > 0);
        cred.edit().putLong("desde", now - 12_960_000L - 60).commit();
        assertEquals("", CredentialManager.getStoredCredential(app));

        // The expired one is dropped; the registration fails, so the first retry waits a minute.
        int registrations = stub.count("POST", "/registro");
        stub.failNextRegistrations(1);
        CredentialManager.refreshCredential(app);
        assertEquals(registrations + 1, stub.count("POST", "/registro"));
        assertEquals("", cred.getString("cred", ""));
        assertEquals(1, cred.getInt("fallos", 0));
        long wait = cred.getLong("reintento", 0) - SystemClock.elapsedRealtime();
        assertTrue(wait > 0 && wait <= 60_000);
        // Within that wait no new request is made.
        CredentialManager.refreshCredential(app);
        assertEquals(registrations + 1, stub.count("POST", "/registro"));
    }

    @Test
    public void theLastGoodDoorIsTakenBackOnlyWhileRecent() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        DomainRouter.activeHost = null;
        writeDoors(stub, System.currentTimeMillis() - 3_600_000L);
        RuntimeEnvironment.getApplication();
        assertEquals("https://puerta-a.test", DomainRouter.activeHost);
    }

    @Test
    public void aStaleGoodDoorIsNotTakenBack() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        // Static state outlives a test in Robolectric's sandbox: start from no door.
        DomainRouter.activeHost = null;
        writeDoors(stub, System.currentTimeMillis() - 7 * 3_600_000L);
        RuntimeEnvironment.getApplication();
        assertNull(DomainRouter.activeHost);
    }

    @Test
    public void aDoorThatDoesNotAnswerIsLeftForOneThatDoes() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        DomainRouter.activeHost = null;
        String down;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            down = "https://127.0.0.1:" + closed.getLocalPort();
        }
        Map<String, Object> prefs = new LinkedHashMap<>();
        prefs.put("server", "");
        prefs.put("puertas_aprendidas", "[{\"url\":\"" + down + "\"}]");
        prefs.put("puerta_buena", down);
        prefs.put("puerta_buena_ms", System.currentTimeMillis() - 60_000L);
        AppUnderStub.writePrefs("misstreams", prefs);
        // Only the fixed doors are out of reach (no call leaves this machine).
        AppUnderStub.setProperty("debug.misstreams.fijas_apagadas", "1");
        // The stand-in speaks plain http, which the learned list refuses: it stands for a door of the signed list.
        MisStreamsSigner.knownPorts = java.util.Collections.singletonList(new StreamEndpoint(stub.baseUrl(), true));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The version check finds the learned door shut, probes the others and keeps the one that answers.
            assertTrue(await(() -> stub.baseUrl().equals(DomainRouter.activeHost), 20000));
            assertEquals(stub.baseUrl(), RuntimeEnvironment.getApplication().getSharedPreferences("misstreams", 0).getString("puerta_buena", ""));
            assertEquals(stub.baseUrl(), DomainRouter.resolveBaseUrl(RuntimeEnvironment.getApplication()));
            // The one call that leaves is the check whether the main domain is back (refused by the guard).
            for (String call : stub.blockedCalls()) assertTrue(call, call.startsWith("CONNECT streams.example:443 "));
        } finally {
            MisStreamsSigner.knownPorts = new java.util.ArrayList<>();
            DomainRouter.activeHost = null;
        }
    }

    @Test
    public void ourDoorsAndOurNameNeedAPinnedKeyWhileOtherSitesPass() throws Exception {
        AppUnderStub.prepare();
        // Robolectric puts back its own default verifier for each test.
        HostnameVerifierHolder.installed = false;
        RuntimeEnvironment.getApplication();
        // The start made the app's verifier the default and put its own trust manager in the default TLS factory.
        assertSame(HostnameVerifierHolder.verifier, HttpsURLConnection.getDefaultHostnameVerifier());
        assertNotSame(SSLSocketFactory.getDefault(), HttpsURLConnection.getDefaultSSLSocketFactory());
        X509Certificate[] ours = {certificate("nuestro.pem")};
        X509Certificate[] other = {certificate("otro.pem")};
        StreamHelper.verifyPinnedChain(other, "EC", "otro.test", 443);
        // Neither key is pinned: a fixed door of ours, or our server's name on any host, is refused.
        for (Object[] refused : new Object[][]{{other, "203.0.113.10"}, {ours, "otro.test"}}) {
            try {
                StreamHelper.verifyPinnedChain((X509Certificate[]) refused[0], "EC", (String) refused[1], 443);
                fail("accepted for " + refused[1]);
            } catch (CertificateException expected) {
            }
        }
    }

    private static X509Certificate certificate(String name) throws Exception {
        try (java.io.InputStream in = StartupJobsTest.class.getResourceAsStream("/certs/" + name)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    private static void writeDoors(MisStreamsServer stub, long goodAt) throws Exception {
        Map<String, Object> prefs = new LinkedHashMap<>();
        prefs.put("server", stub.baseUrl());
        prefs.put("puertas_aprendidas", "[{\"url\":\"https://puerta-a.test/\"}]");
        prefs.put("puerta_buena", "https://puerta-a.test");
        prefs.put("puerta_buena_ms", goodAt);
        AppUnderStub.writePrefs("misstreams", prefs);
    }

    @Test
    public void theEventQueueGoesQuietWhenTheServerRefusesBatches() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        RuntimeEnvironment.getApplication();
        stub.setBatchStatus(410);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("d", "prueba");
        EventBatcher.INSTANCE.enqueue("/apertura", params, true, "");
        // 410 mutes batching for good and sends the queued notices one by one instead.
        assertTrue(await(() -> EventBatcher.mutedUntil == Long.MAX_VALUE, 10000));
        assertTrue(await(() -> stub.count("GET", "/apertura") > 0, 10000));
        assertTrue(!EventBatcher.isBatchingEnabled());
    }

    @Test
    public void storedDnsAnswersAreKeptOnlyWhileValidAndRouteThroughTheLocalResolver() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        DohResolver.answerCache.clear();
        long now = System.currentTimeMillis();
        Map<String, Object> prefs = new LinkedHashMap<>();
        prefs.put("fijados", "{\"vale.test\":{\"hasta\":" + (now + 3_600_000L) + ",\"ips\":[\"192.0.2.7\"]},"
                + "\"viejo.test\":{\"hasta\":" + (now - 1000L) + ",\"ips\":[\"192.0.2.8\"]},"
                + "\"vacio.test\":{\"hasta\":" + (now + 3_600_000L) + ",\"ips\":[]}}");
        AppUnderStub.writePrefs("nombres_cifrados", prefs);
        RuntimeEnvironment.getApplication();

        assertTrue(DohResolver.hasCachedAnswer("vale.test"));
        assertFalse(DohResolver.hasCachedAnswer("viejo.test"));
        assertFalse(DohResolver.hasCachedAnswer("vacio.test"));
        // The property kept the encrypted-DNS selector out.
        assertFalse(ProxySelector.getDefault() instanceof SecureDnsProxySelector);
        // Where it is installed, a host with a stored answer goes through the local resolver proxy.
        List<Proxy> route = new SecureDnsProxySelector(ProxySelector.getDefault()).select(URI.create("https://vale.test/x"));
        assertNotEquals(Proxy.NO_PROXY, route.get(0));
        assertEquals(Proxy.Type.HTTP, route.get(0).type());
        assertTrue(stub.blockedCalls().isEmpty());
    }
}
