package com.dorvaro.mirror;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import app.stream.DomainRouter;
import app.stream.HostnameVerifierHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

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

    /** Like awaitInTime, with a frame of the activity's window drawn each round, as a screen draws it (the splash plays on its frames). */
    static boolean awaitInTime(Activity activity, BooleanSupplier condition, long ms) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        return awaitInTime(() -> {
            if (root.getWidth() > 0) root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            return condition.getAsBoolean();
        }, ms);
    }

    /** The shown views of a tree that are of that class and pass the test, in layout order. */
    static <T extends View> List<T> views(View view, Class<T> type, Predicate<T> test) {
        List<T> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (type.isInstance(view) && test.test(type.cast(view))) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(views(group.getChildAt(i), type, test));
        }
        return out;
    }

    /** The shown views of a tree whose text is that text (buttons included). */
    static List<TextView> withText(View view, String text) {
        return views(view, TextView.class, v -> text.equals(v.getText().toString()));
    }

    /** Every text that a shown TextView under root shows, in layout order. */
    static List<String> texts(View root) {
        return views(root, TextView.class, v -> v.getText().toString().trim().length() > 0).stream()
                .map(v -> v.getText().toString().trim()).collect(Collectors.toList());
    }

    /** The texts the activity's window shows, one a line. */
    static String screen(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView())) + "\n";
    }

    /**
     * Taps the card, the button... that shows this text, the one on top where several do: the view itself or its
     * first clickable parent; false if no such view shows it.
     */
    static boolean tap(Activity activity, String text) {
        List<TextView> shown = withText(activity.getWindow().getDecorView(), text);
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i);
            while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v == null) continue;
            v.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        return false;
    }

    /** The player (read afresh) is ready on the list at url; if not, what the app noted is printed, to tell why. */
    static boolean plays(Supplier<ExoPlayer> player, String url) throws InterruptedException {
        boolean ok = awaitInTime(() -> player.get() != null && player.get().getPlaybackState() == Player.STATE_READY
                && player.get().getCurrentMediaItem() != null
                && url.equals(player.get().getCurrentMediaItem().localConfiguration.uri.toString()), 20000);
        if (!ok) ShadowLog.getLogsForTag("MisStreams").forEach(line -> System.out.println(line.msg));
        return ok;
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
        // The start's account check ends with the unpaid account's notice; the test ends once it is up,
        // so the check's late post does not run into the next test (with no application yet).
        assertTrue("notice", await(() -> app.stream.PromoDialogs.activeDialogs.containsKey("cuenta-vencida"), 15000));
    }
}
