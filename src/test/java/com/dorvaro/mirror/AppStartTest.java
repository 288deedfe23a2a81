package com.dorvaro.mirror;

import android.os.Looper;
import android.view.Menu;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import app.stream.DomainRouter;
import app.stream.HostnameVerifierHolder;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: MisStreamsApp's start-up, then the launcher screen with its tabs, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    @Rule
    public final BackgroundFailures failures = new BackgroundFailures();

    /** Idles the main looper until the condition holds, for at most ms. */
    static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Like await, with the main looper's clock moved on by the time that passes (delays, animations, and the
     * player's own thread, which waits on it). The condition is asked once a round (a tap is a condition too).
     */
    static boolean awaitInTime(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return true;
    }

    @Test
    public void startsThroughTheAppAndShowsTheTabs() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getApplication() instanceof MisStreamsApp);
        // The last steps of MisStreamsApp.onCreate ran.
        assertTrue(HostnameVerifierHolder.installed);
        assertEquals(stub.baseUrl(), DomainRouter.resolveBaseUrl(RuntimeEnvironment.getApplication()));

        Menu tabs = activity.bottomNav.getMenu();
        for (int id : new int[] {R.id.tab_live, R.id.tab_channels, R.id.tab_search, R.id.tab_profile}) {
            assertNotNull(tabs.findItem(id));
            assertTrue(tabs.findItem(id).isVisible());
        }
        assertEquals("En vivo", tabs.findItem(R.id.tab_live).getTitle().toString());
        assertEquals(R.id.tab_live, activity.bottomNav.getSelectedItemId());
    }

    @Test
    public void startRegistersChoosesTheDoorFetchesTheConfigAndReportsTheOpening() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        // Static state outlives a test in Robolectric's sandbox: an earlier test's registration may still hold the flag.
        app.stream.CredentialManager.refreshing.set(false);
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue("registered", await(() -> !stub.registered().isEmpty(), 15000));
        assertTrue("config", await(() -> stub.count("GET", "/app/version") > 0, 15000));
        assertTrue("opening", await(() -> !stub.openingReports().isEmpty(), 15000));
        // The credential the stand-in gave is the one stored.
        assertTrue(await(() -> app.stream.CredentialManager.getStoredCredential(RuntimeEnvironment.getApplication()).length() > 0, 5000));
        assertTrue(stub.blockedCalls().toString(), stub.blockedCalls().isEmpty());
    }
}
