package com.dorvaro.mirror;

import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.Player;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player and the channel screen, started as their callers start them, against the stand-in and its HLS stream. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerJobsTest {

    @Rule
    public final BackgroundFailures failures = new BackgroundFailures();

    /** The app's start, then the player with the extras its caller puts. */
    private static PlayerActivity startPlayer(MisStreamsServer stub, String... extras) {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /** AppStartTest.await, with the clock moved on as time passes (the player's own thread waits on it). */
    static boolean awaitTime(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    private static boolean plays(PlayerActivity player, String url) throws InterruptedException {
        return awaitTime(() -> player.player != null && player.player.getPlaybackState() == Player.STATE_READY
                && url.equals(player.player.getCurrentMediaItem().localConfiguration.uri.toString()), 20000);
    }

    @Test
    public void channelScreenFallsOverFromABrokenOptionToTheNextAndItsChipFollows() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        Robolectric.buildActivity(MainActivity.class).setup();
        String base = stub.baseUrl();
        // As StreamHelper.launchChannel opens a channel of the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CanalActivity.class).putExtra("id", "c2")
                .putExtra("nombre", "Canal Dos Fútbol").putExtra("seccion", "todos")
                .putExtra("ruta", new String[] {base + "/hls/roto-c2.m3u8", "", "directo", "norte", "", ""});
        CanalActivity canal = Robolectric.buildActivity(CanalActivity.class, intent).setup().get();
        assertTrue(awaitTime(() -> canal.playerController != null && canal.playerController.player != null
                && canal.playerController.player.getPlaybackState() == Player.STATE_READY, 30000));
        assertEquals(base + "/hls/c2.m3u8", canal.playerController.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(stub.requests().contains("GET /hls/roto-c2.m3u8"));
        // Option 2 plays now, and its chip is the one marked.
        assertEquals(1, canal.getSelectedIndex());
        android.widget.LinearLayout chips = canal.headerView.findViewById(R.id.opcionesFila);
        assertEquals("Opción 2", ((android.widget.TextView) chips.getChildAt(1)).getText().toString());
        int on = androidx.core.content.ContextCompat.getColor(canal, R.color.boton_texto);
        assertEquals(on, ((android.widget.TextView) chips.getChildAt(1)).getCurrentTextColor());
        assertTrue(on != ((android.widget.TextView) chips.getChildAt(0)).getCurrentTextColor());
        assertEquals(android.view.View.GONE, canal.loadingView.getVisibility());
    }

    @Test
    public void resolverChannelPlaysTheStreamTheServerResolves() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        // As CanalActivity.playChannel hands a channel over.
        PlayerActivity player = startPlayer(stub, "id", "c3", "name", "Noticias 24", "url", stub.baseUrl() + "/pagina/c3",
                "mode", "resolver-directo", "cocina", "servidor", "receta", "", "tarjetaCanal", "c3");
        assertTrue(player.statusText.getText().toString(), plays(player, stub.baseUrl() + "/hls/c3.m3u8"));
        assertEquals("c3", stub.resolved().get(0));
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("GET /hls/c3/") && r.endsWith(".ts")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stub.blockedCalls().toString(), stub.blockedCalls().isEmpty());
    }
}
