/*
 * Starts PlayerActivity, CanalActivity, CatadorActivity and MainActivity under Robolectric against
 * the MisStreamsServer that AppUnderStub.prepare() returns, each with the intent extras its caller
 * builds. The tests then check what the player ends on, which requests the stub logged and which
 * events it received. The helpers startPlayer, plan, playsChannelList, openPlaying and key build
 * those intents and inputs, and every test calls AppUnderStub.prepare() before anything else.
 * Waits go through awaitInTime and plays from AppStartTest, with limits in milliseconds;
 * awaitInTime returns false when its limit runs out.
 */
package com.dorvaro.mirror;

import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.Player;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import static com.dorvaro.mirror.AppStartTest.awaitInTime;
import static com.dorvaro.mirror.AppStartTest.plays;
import static com.dorvaro.mirror.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player and the channel screen, started as their callers start them, against the stand-in and its HLS stream. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlayerJobsTest {

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final BackgroundFailures failures = new BackgroundFailures();

    /** The app's start, then the player with the extras its caller puts. */
    private static PlayerActivity startPlayer(MisStreamsServer stub, String... extras) {
        // setup() drives MainActivity through create, start, resume and visible before the player
        // opens, so whatever the app's start sets up is in place; its controller is then dropped.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        // Extras come in key/value pairs, so i steps by two: ("name", "X", "mode", "match") puts
        // two extras, and an odd count runs past the array on the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // Robolectric does not launch started intents by itself, so the player is built directly
        // from the intent and driven through setup().
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /** A plan as the live tab hands it over: one step {f, m, u, fa, r} for each source, mode and link given. */
    private static String plan(String... sourceModeLink) throws org.json.JSONException {
        // Arguments come in triples, one step each: six arguments give a two-element array, and
        // steps keep the order given.
        org.json.JSONArray plan = new org.json.JSONArray();
        for (int i = 0; i < sourceModeLink.length; i += 3) {
            // fa and r are put as empty strings on every step; only f, m and u vary.
            plan.put(new org.json.JSONObject().put("f", sourceModeLink[i]).put("m", sourceModeLink[i + 1])
                    .put("u", sourceModeLink[i + 2]).put("fa", "").put("r", ""));
        }
        // PlayerActivity receives the plan as a JSON string in the "plan" extra, not as an object.
        return plan.toString();
    }

    @Test
    public void matchPlanWithABrokenThenAGoodSourcePlaysTheGoodOne() throws Exception {
        // Each test gets its stub from prepare(), and every address below is built from its
        // baseUrl().
        MisStreamsServer stub = AppUnderStub.prepare();
        String base = stub.baseUrl();
        // As the live tab's source picker (DialogClickListener2) hands a plan over.
        String plan = plan("norte", "directo", base + "/hls/roto-plan.m3u8", "sur", "directo", base + "/hls/plan.m3u8");
        PlayerActivity player = startPlayer(stub, "name", "Alianza Lima vs Universitario", "mode", "match", "plan", plan);
        // The status text is the assertion's message, so a failed wait shows what the screen said.
        assertTrue(player.statusText.getText().toString(), plays(() -> player.player, base + "/hls/plan.m3u8"));
        // This request proves the first step was really tried before the second one played.
        assertTrue(stub.requests().contains("GET /hls/roto-plan.m3u8"));
        // currentSourceName holds the f value of the step that won, here the second.
        assertEquals("sur", player.currentSourceName);
    }

    @Test
    public void planProbesEachModeAsItPlaysAndTheOneThatAnswersWins() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        String base = stub.baseUrl();
        // A page whose list is broken, then a page our server resolves.
        String plan = plan("pagina", "raspar-local", base + "/pagina/roto-p", "servidor", "resolver-directo", base + "/pagina/c3");
        PlayerActivity player = startPlayer(stub, "name", "Perú vs Chile", "titulo", "Perú vs Chile", "mode", "match", "plan", plan);
        assertTrue(plays(() -> player.player, base + "/hls/c3.m3u8"));
        assertTrue(stub.requests().contains("GET /pagina/roto-p"));
        // Fetching /hls/roto-p.m3u8 after /pagina/roto-p shows the page was read and the list it
        // named was requested.
        assertTrue(stub.requests().contains("GET /hls/roto-p.m3u8"));
        // In this mode resolved() records the page address; a channel handed over with an id
        // records that id instead, as "c3" in the last test.
        assertEquals(base + "/pagina/c3", stub.resolved().get(0));
        // probeResults is keyed as "f|m|u"; for this step that is
        // servidor|resolver-directo|<base>/pagina/c3.
        assertTrue(player.probeResults.toString(), player.probeResults.get("servidor|resolver-directo|" + base + "/pagina/c3").startsWith("ok"));
        // The key must be present, or get returns null and startsWith throws.
        assertTrue(player.probeResults.toString(), !player.probeResults.get("pagina|raspar-local|" + base + "/pagina/roto-p").startsWith("ok"));
    }

    @Test
    public void recipeChannelPlaysWhatItsRecipeCaptures() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        String base = stub.baseUrl();
        // Three layers of escaping (Java, JSON, regex): the pattern that arrives is file:
        // "([^"]+\.m3u8)", and its group must yield /hls/c4.m3u8 from /pagina/c4, whose url is
        // given relative.
        String recipe = "{\"pasos\":[{\"url\":\"/pagina/c4\",\"busca\":\"file: \\\"([^\\\"]+\\\\.m3u8)\\\"\"}],\"tipo\":\"hls\"}";
        // mode raspar-receta with cocina "receta" makes the player follow the recipe in the
        // "receta" extra instead of playing url directly.
        PlayerActivity player = startPlayer(stub, "id", "c4", "name", "Cine Clásico", "url", base + "/pagina/c4",
                "mode", "raspar-receta", "cocina", "receta", "receta", recipe, "tarjetaCanal", "c4");
        assertTrue(player.statusText.getText().toString(), plays(() -> player.player, base + "/hls/c4.m3u8"));
        assertTrue(stub.requests().contains("GET /pagina/c4"));
    }

    @Test
    public void pagePlaysTheListItCarriesInANumberArray() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        String base = stub.baseUrl();
        // Static state outlives a test in the sandbox: no earlier player holds the audio focus.
        app.stream.AudioFocusManager.listeners.clear();
        app.stream.AudioFocusManager.focusGranted = false;
        // As CatadorLaunchCoroutine hands a page over.
        PlayerActivity player = startPlayer(stub, "name", "pagina", "mode", "page", "url", base + "/pagina/c6?numeros");
        assertTrue(player.statusText.getText().toString(), plays(() -> player.player, base + "/hls/c6.m3u8"));
        // Its session's heartbeat goes to the server, as a channel's does.
        assertTrue(awaitInTime(() -> stub.received("/viendo").stream().anyMatch(r -> r.params.optString("d").contains("\"latido\":true")
                && r.params.optString("d").contains("\"ap\":\"" + player.sessionId + "\"")), 5000));
        // The player's sound took the device's audio focus.
        android.media.AudioManager audio = (android.media.AudioManager) player.getSystemService(android.content.Context.AUDIO_SERVICE);
        // ShadowAudioManager keeps the last focus request, which is null if nobody asked.
        assertTrue(shadowOf(audio).getLastAudioFocusRequest() != null);
    }

    /** A channel's own list of the stand-in, handed over as CanalActivity.playChannel does, once it plays. */
    private static PlayerActivity playsChannelList(MisStreamsServer stub, String path) throws InterruptedException {
        String url = stub.baseUrl() + path;
        // cocina and receta are empty, so the url is played as a list with no recipe or resolving.
        PlayerActivity player = startPlayer(stub, "id", "c10", "name", "Canal", "url", url, "mode", "directo", "cocina", "", "receta", "");
        // plays also asserts here, so every caller gets a player already on the given url.
        assertTrue(plays(() -> player.player, url));
        return player;
    }

    @Test
    public void aListWhoseSegmentsComeInsideImagesPlays() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        PlayerActivity player = playsChannelList(stub, "/hls/png-c10.m3u8");
        // Segment requests end in .png under /hls/png-c10/, so the list was followed into its
        // segments.
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("GET /hls/png-c10/") && r.endsWith(".png")));
        // Buffered data ahead of the position means segment content was loaded, not only the list.
        assertTrue(player.player.getBufferedPosition() > player.player.getCurrentPosition());
    }

    @Test
    public void remoteKeysSeekAndPause() throws Exception {
        // The ?fin=20 query goes to the stub's mando list.
        PlayerActivity player = playsChannelList(AppUnderStub.prepare(), "/hls/mando.m3u8?fin=20");
        key(player, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // Play/pause only flips playWhenReady; the playback state itself may stay READY.
        assertTrue(awaitInTime(() -> !player.player.getPlayWhenReady(), 2000));
        // Paused, so only a seek moves the position.
        long before = player.player.getCurrentPosition();
        // The first arrow shows the controls; on the time bar, the arrows move the position.
        key(player, android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
        // The first D-pad press is taken by the controller to show itself, so it does not seek.
        assertTrue(player.playerView.isControllerFullyVisible());
        // The time bar has to hold focus before D-pad right seeks instead of moving focus.
        player.playerView.findViewById(androidx.media3.ui.R.id.exo_progress).requestFocus();
        key(player, android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
        // Any move past 500 ms counts, since the seek step size is left to the time bar.
        assertTrue(awaitInTime(() -> player.player.getCurrentPosition() > before + 500, 3000));
        key(player, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // The second play/pause must restore playWhenReady, so the key toggles rather than only
        // pausing.
        assertTrue(awaitInTime(() -> player.player.getPlayWhenReady(), 2000));
    }

    /** A key of the TV remote, pressed and let go, as the window hands it to the screen. */
    private static void key(PlayerActivity player, int code) {
        // A down event followed by its up event, both through dispatchKeyEvent as the window
        // delivers them, so handlers that wait for the release also run.
        player.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
        player.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
    }

    @Test
    public void catadorTaskRunsWithTheServersKeyOnlyAndReportsToItsEvents() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server hands its key in its config.
        assertTrue(awaitInTime(() -> stub.catadorKey().equals(app.stream.RemoteApi.getLlave()), 10000));
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The same step fragment is spliced into every task below, and the t9 task replaces it as
        // a whole.
        String step = "\"pasos\":[{\"f\":\"sur\",\"m\":\"directo\",\"u\":\"" + stub.baseUrl() + "/hls/banco.m3u8\"}]";
        // Only the third key matches; the empty and wrong keys must be turned away first.
        for (String key : new String[] {"", "x", stub.catadorKey()}) {
            // As the server's operator sends a task (adb ... --es t).
            String task = "{\"id\":\"t7\",\"k\":\"" + key + "\",\"k2\":\"" + key + "\"," + step + "}";
            // The task travels as URL-safe, unwrapped Base64 of its UTF-8 JSON in the "t" extra.
            Intent intent = new Intent(app, CatadorActivity.class)
                    .putExtra("t", android.util.Base64.encodeToString(task.getBytes("UTF-8"), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP));
            CatadorActivity catador = Robolectric.buildActivity(CatadorActivity.class, intent).setup().get();
            // A rejected task finishes the activity and starts nothing; getNextStartedActivity
            // also removes what it returns, so the queue stays clean for the accepted task.
            if (!key.equals(stub.catadorKey())) {
                assertTrue(catador.isFinishing());
                assertEquals(null, shadowOf(app).getNextStartedActivity());
            }
        }
        // The task's step goes to the player, whose reports are the task's events.
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, since captured locals
        // must be effectively final.
        assertTrue(awaitInTime(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        // The player learns it serves task t7 through the "catador" extra.
        assertEquals("t7", started[0].getStringExtra("catador"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started[0]).setup().get();
        assertTrue(plays(() -> player.player, stub.baseUrl() + "/hls/banco.m3u8"));
        // Player reports arrive as /evento requests whose tipo is "catador-" plus the task id.
        assertTrue(awaitInTime(() -> stub.received("/evento").stream().anyMatch(r -> r.params.optString("tipo").equals("catador-t7")
                && r.params.optString("d").contains("\"motivo\":\"SE VE\"")), 5000));
        // Only one player was started for t7.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // A race task plays its steps in the bench's own box and files what it saw under the task.
        String race = "{\"id\":\"t8\",\"carrera\":true,\"k\":\"" + stub.catadorKey() + "\"," + step + "}";
        Robolectric.buildActivity(CatadorActivity.class, new Intent(app, CatadorActivity.class).putExtra("t",
                android.util.Base64.encodeToString(race.getBytes("UTF-8"), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP))).setup();
        // Up to 30 s is allowed, and no player is built here by the test.
        assertTrue(awaitInTime(() -> stub.received("/evento").stream().anyMatch(r -> r.params.optString("tipo").equals("catador-t8")
                && r.params.optString("d").contains("\"motivo\":\"SE VIO\"")), 30000));
        // A race whose options all fail files one failure, also once the no-image wait (12 s) of its last attempt is past.
        String broken = "\"pasos\":[{\"f\":\"norte\",\"m\":\"directo\",\"u\":\"" + stub.baseUrl() + "/hls/roto-banco.m3u8\"}]";
        // replace("t8", "t9") renames the task and replace(step, broken) swaps in the roto-banco
        // step.
        Robolectric.buildActivity(CatadorActivity.class, new Intent(app, CatadorActivity.class).putExtra("t", android.util.Base64.encodeToString(
                race.replace("t8", "t9").replace(step, broken).getBytes("UTF-8"), android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP))).setup();
        // Counts every catador-t9 event; this local shadows the failures rule field.
        java.util.function.Supplier<Long> failures = () -> stub.received("/evento").stream().filter(r -> r.params.optString("tipo").equals("catador-t9")).count();
        assertTrue(awaitInTime(() -> failures.get() > 0, 30000));
        // The 13 s window is longer than the 12 s no-image wait, so a second report filed after
        // that wait would appear here.
        assertEquals(false, awaitInTime(() -> failures.get() > 1, 13000));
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
        // Only ruta's first entry names a list, roto-c2; the c2.m3u8 that ends up playing is not
        // in the intent.
        CanalActivity canal = Robolectric.buildActivity(CanalActivity.class, intent).setup().get();
        // Controller and player are null-checked because the wait can begin before the screen
        // creates them.
        assertTrue(awaitInTime(() -> canal.playerController != null && canal.playerController.player != null
                && canal.playerController.player.getPlaybackState() == Player.STATE_READY, 30000));
        // localConfiguration holds the item's uri, which is the address actually playing.
        assertEquals(base + "/hls/c2.m3u8", canal.playerController.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(stub.requests().contains("GET /hls/roto-c2.m3u8"));
        // Option 2 plays now, and its chip is the one marked.
        assertEquals(1, canal.getSelectedIndex());
        android.widget.LinearLayout chips = canal.headerView.findViewById(R.id.opcionesFila);
        assertEquals("Opción 2", ((android.widget.TextView) chips.getChildAt(1)).getText().toString());
        // The marked chip uses boton_texto for its text; the test also checks the first chip
        // differs from it.
        int on = androidx.core.content.ContextCompat.getColor(canal, R.color.boton_texto);
        assertEquals(on, ((android.widget.TextView) chips.getChildAt(1)).getCurrentTextColor());
        assertTrue(on != ((android.widget.TextView) chips.getChildAt(0)).getCurrentTextColor());
        // The loading view is hidden once an option plays.
        assertEquals(android.view.View.GONE, canal.loadingView.getVisibility());
    }

    @Test
    public void channelsTabOpensTheChannelAndAStarMakesAFavouritesGroup() throws Exception {
        AppUnderStub.prepare();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNav.setSelectedItemId(R.id.tab_channels);
        android.view.View root = main.findViewById(R.id.recycler);
        // The list fills asynchronously, so the row is waited for up to 15 s.
        assertTrue(awaitInTime(() -> !withText(root, "Noticias 24").isEmpty(), 15000));
        android.view.View row = withText(root, "Noticias 24").get(0);
        while (!row.hasOnClickListeners()) row = (android.view.View) row.getParent();
        row.performClick();
        // The click only queues an intent; nothing opens the channel screen.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CanalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c3", opened.getStringExtra("id"));
        // No FAVORITOS group exists before the star is tapped.
        assertTrue(withText(root, "FAVORITOS").isEmpty());
        row.findViewById(R.id.star).performClick();
        assertTrue(awaitInTime(() -> !withText(root, "FAVORITOS").isEmpty(), 5000));
    }

    /** The channel screen as the list opens a channel, once its player shows image. */
    private static CanalActivity openPlaying(String id, String name) throws InterruptedException {
        // Only id and nombre are passed, unlike the test that also hands over ruta and seccion.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CanalActivity.class).putExtra("id", id).putExtra("nombre", name);
        CanalActivity canal = Robolectric.buildActivity(CanalActivity.class, intent).setup().get();
        // Returns only once STATE_READY is seen, or fails after 30 s.
        assertTrue(awaitInTime(() -> canal.playerController != null && canal.playerController.player != null
                && canal.playerController.player.getPlaybackState() == Player.STATE_READY, 30000));
        return canal;
    }

    @Test
    public void channelScreenPlaysARecipeAndGetsItsOtherOptionsLinkAhead() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        String base = stub.baseUrl();
        CanalActivity canal = openPlaying("c4", "Cine Clásico");
        // Option 1 of c4 is its recipe's list.
        assertEquals(base + "/hls/c4.m3u8", canal.playerController.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // Option 2 (our server's) is resolved while option 1 plays, by the channel's id.
        assertTrue(awaitInTime(() -> stub.resolved().contains("c4"), 10000));
        // Resolving option 2 ahead does not change the selected chip.
        assertEquals(0, canal.getSelectedIndex());
    }

    @Test
    public void channelOptionsAreProbedTogetherAndTheOneWhoseProbeFailsIsLeftOut() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        String base = stub.baseUrl();
        CanalActivity canal = openPlaying("c4", "Cine Clásico");
        // The chip of option 2 (our server's, which has no signal for this channel): it leads the
        // race, its probe fails, and option 1, probed at the same time, plays without waiting.
        ShadowLog.clear();
        ((android.widget.LinearLayout) canal.headerView.findViewById(R.id.opcionesFila)).getChildAt(1).performClick();
        // These MisStreams log lines are the only sign of the probe race the test can observe.
        assertTrue(awaitInTime(() -> ShadowLog.getLogsForTag("MisStreams").stream().anyMatch(l -> l.msg.startsWith("CAJA intento: sonda lista")), 20000));
        assertTrue(ShadowLog.getLogsForTag("MisStreams").stream().anyMatch(l -> l.msg.startsWith("CAJA SONDA fallo")));
        assertTrue(awaitInTime(() -> canal.playerController.player.getPlaybackState() == Player.STATE_READY, 20000));
        // After option 2's probe fails, the player is back on option 1's list.
        assertEquals(base + "/hls/c4.m3u8", canal.playerController.player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void aChannelWithoutSignalOrWithEveryOptionBrokenSaysSo() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        String base = stub.baseUrl();
        // Our server has no signal for this channel: the player says so and reports it.
        PlayerActivity player = startPlayer(stub, "id", "c9", "name", "Sin Señal", "url", base + "/pagina/c9",
                "mode", "resolver-directo", "cocina", "servidor", "receta", "", "tarjetaCanal", "c9");
        // Up to 10 s for the status text, which only has to start with this sentence.
        assertTrue(awaitInTime(() -> player.statusText.getText().toString().startsWith("Este canal no está disponible ahora mismo"), 10000));
        // The failure reaches /viendo with motivo "SIN ENLACE".
        assertTrue(awaitInTime(() -> stub.received("/viendo").stream().anyMatch(r -> r.params.optString("d").contains("\"motivo\":\"SIN ENLACE\"")), 5000));
        // The channel screen, when none of its options plays, ends on its failure text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CanalActivity.class).putExtra("id", "c8").putExtra("nombre", "Deportes Dos");
        CanalActivity canal = Robolectric.buildActivity(CanalActivity.class, intent).setup().get();
        android.widget.TextView state = canal.findViewById(R.id.estadoCarga);
        // The text must match exactly, and only after every option of c8 has failed.
        assertTrue(awaitInTime(() -> state.getText().toString().equals("No se pudo ver este canal ahora mismo."), 20000));
        // Shows roto-c8b was actually tried before the screen gave up.
        assertTrue(stub.requests().contains("GET /hls/roto-c8b.m3u8"));
    }

    @Test
    public void resolverChannelPlaysTheStreamTheServerResolves() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        // As CanalActivity.playChannel hands a channel over.
        PlayerActivity player = startPlayer(stub, "id", "c3", "name", "Noticias 24", "url", stub.baseUrl() + "/pagina/c3",
                "mode", "resolver-directo", "cocina", "servidor", "receta", "", "tarjetaCanal", "c3");
        assertTrue(player.statusText.getText().toString(), plays(() -> player.player, stub.baseUrl() + "/hls/c3.m3u8"));
        // The first resolve recorded is the channel id "c3".
        assertEquals("c3", stub.resolved().get(0));
        // .ts requests under /hls/c3/ show segments were fetched, not just the list.
        assertTrue(stub.requests().stream().anyMatch(r -> r.startsWith("GET /hls/c3/") && r.endsWith(".ts")));
        // Idling runs tasks still queued on the main looper, so calls they make reach the stub
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The list of blocked calls is the message, so a failure shows which they were.
        assertTrue(stub.blockedCalls().toString(), stub.blockedCalls().isEmpty());
    }
}
