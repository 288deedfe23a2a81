package com.dorvaro.mirror;

import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.Player;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
