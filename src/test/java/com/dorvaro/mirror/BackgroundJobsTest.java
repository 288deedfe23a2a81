/*
 * Robolectric tests that run the background jobs the app starts and check what they leave behind:
 * events in a BlackBoxRecorder, the library shared with a linked device, settings and config from
 * the server, an uploaded black-box dump, and caches reloaded from files. Each test first calls
 * AppUnderStub.prepare, resets the static fields the job reads, then runs the job through an
 * activity start or directly with invokeSuspend or runBlocking. Work done on other threads is
 * polled with await and a timeout. The rule fails a test whose jobs logged a failure or threw on a
 * thread.
 */
package com.dorvaro.mirror;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import app.catalog.util.CatalogUtils;
import app.stream.AppSettings;
import app.stream.BlackBoxRecorder;
import app.stream.CacheSyncCoroutine;
import app.stream.ChannelCacheRefreshTask;
import app.stream.CineItem;
import app.stream.EngineSettings;
import app.stream.FollowEntry;
import app.stream.ForegroundTracker;
import app.stream.LogoCatalog;
import app.stream.MenuCache;
import app.stream.MenuDay;
import app.stream.MyListStore;
import app.stream.RemoteApi;
import app.stream.SyncManager;
import app.stream.TimedEntry;
import app.stream.UnionCoroutine;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import static com.dorvaro.mirror.AppStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background jobs that MisStreamsApp starts, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundJobsTest {

    /**
     * Checked after each test. A failure the test provokes on purpose has to be passed to
     * failures.allow first, or the test fails.
     */
    @Rule
    public final BackgroundFailures failures = new BackgroundFailures();

    /** A recorder with an open session: what broadcastLog sends lands in its events. */
    private static BlackBoxRecorder recorder(Application app) throws Exception {
        BlackBoxRecorder recorder = new BlackBoxRecorder(app, "prueba");
        // Events only land in recorder.events once a session is open. Session "s1" is also the one
        // the telemetry test names in sendReport.
        recorder.startSession("s1", "prueba", "Canal Uno", "menu", true);
        return recorder;
    }

    private static String logged(BlackBoxRecorder recorder) {
        StringBuilder out = new StringBuilder();
        // Events can be appended from other threads while the test runs, so the list is read under
        // the recorder's lock.
        synchronized (recorder) {
            // One name per line, so an assertion on "A\nB\n" proves that the two events were
            // recorded next to each other and in that order.
            for (Object e : recorder.events) out.append(((TimedEntry) e).name).append('\n');
        }
        return out.toString();
    }

    // ---- 1. foreground, screen and network tracking

    @Test
    public void screensNetworkAndTheScreenOfThePhoneGoToTheBlackBoxLog() throws Exception {
        AppUnderStub.prepare();
        // Registered once per process: let this app's onCreate register them again.
        BlackBoxRecorder.fixCompleted.set(false);
        // startedCount is static and keeps its value across tests. Without this reset the
        // assertions of 1 and then 0 would be off by whatever earlier tests left.
        ForegroundTracker.startedCount = 0;
        Application app = RuntimeEnvironment.getApplication();
        BlackBoxRecorder recorder = recorder(app);

        // setup() takes the activity through create, start and resume, which counts 1.
        // pause().stop() brings the count back to 0 and logs "VISTA sale".
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, ForegroundTracker.startedCount);
        assertEquals("Activity", ForegroundTracker.lastActivityName);
        screen.pause().stop();
        assertEquals(0, ForegroundTracker.startedCount);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Runs the queued broadcast receivers on the main looper before the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Robolectric reports no network changes by itself, so each registered callback is called
        // directly. Wifi capabilities should log "RED ahora por wifi", then onLost logs "RED
        // perdida".
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onCapabilitiesChanged(cm.getActiveNetwork(), wifi);
            cb.onLost(cm.getActiveNetwork());
        }

        String log = logged(recorder);
        assertTrue(log, log.contains("VISTA entra Activity\nVISTA sale Activity\n"));
        assertTrue(log, log.contains("PANTALLA del teléfono apagada\npantalla del teléfono encendida\n"));
        assertTrue(log, log.contains("RED ahora por wifi\nRED perdida\n"));
    }

    // ---- 2. device linking and the library sync

    @Test
    public void linkingMergesTheLibraryKeepsLocalRemovalsAndUnlinks() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        // Static state from an earlier test could leave the app linked, or leave syncRunning true
        // and block the sync that linking starts.
        SyncManager.accountKey = null;
        SyncManager.syncRunning.set(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Application app = activity.getApplication();
        // Another device named "Sala" gets a pairing code and an account key. Its library is
        // filled before this device links with that code.
        String code = stub.tvPairingCode("Sala");
        String tv = stub.tvKey(code);
        stub.addToLibrary(tv, "favoritos", "c2", null);
        stub.addToLibrary(tv, "lista", "serie-tv", new JSONObject().put("nombre", "Serie de la tele").put("tipo", "serie"));
        stub.addToLibrary(tv, "seguir", "cartel-tv", new JSONObject().put("vod", "v9").put("serie", "serie-tv")
                .put("nombre", "Serie de la tele").put("pos", 120000).put("dur", 2400000));

        // A code with label 1 links and returns null.
        assertNull(new UnionCoroutine(activity, code, null, 1).invokeSuspend(Unit.INSTANCE));
        assertTrue(SyncManager.isLinked(app));
        // Linking starts a sync on another thread. Waits up to 10 s for it to end before queueing
        // more changes.
        assertTrue(await(() -> !SyncManager.syncRunning.get(), 10000));

        // A removal made here after the other device's addition is newer: it wins on both sides.
        SyncManager.queueChange(app, "favoritos", "c2", true, new JSONObject());
        SyncManager.queueChange(app, "favoritos", "c3", false, new JSONObject());
        SyncManager.syncLibreta(app);
        assertEquals(List.of("c3"), stub.library(tv).get("favoritos"));
        assertEquals("c3", app.getSharedPreferences("misstreams", 0).getString("fav_orden", ""));
        assertEquals(0, SyncManager.getPendingChanges(app).length());
        // The other device's "lista" and "seguir" entries were pulled down. The "seguir" entry's
        // pos 120000 is kept under vod_pos_ plus its "vod" value, here vod_pos_v9.
        List<String> myList = new ArrayList<>();
        for (Object item : MyListStore.loadList(app)) myList.add(((CineItem) item).id);
        assertTrue(myList.toString(), myList.contains("serie-tv"));
        List<String> followed = new ArrayList<>();
        for (Object e : CatalogUtils.loadWatchHistory(app)) followed.add(((FollowEntry) e).cartel);
        assertTrue(followed.toString(), followed.contains("cartel-tv"));
        assertEquals(120000L, app.getSharedPreferences("misstreams", 0).getLong("vod_pos_v9", 0));

        // The key is read while still linked, to check that account's library on the server after
        // unlinking.
        String mine = SyncManager.getAccountKey(app);
        // An empty code with label 0 unlinks and returns TRUE. The account's library on the server
        // is then empty.
        assertEquals(Boolean.TRUE, new UnionCoroutine(activity, "", null, 0).invokeSuspend(Unit.INSTANCE));
        assertFalse(SyncManager.isLinked(app));
        assertTrue(stub.library(mine).isEmpty());
    }

    // ---- 3. the remote config and its texts

    @Test
    public void theServerTextsReplaceTheDefaultsAndTheConfigSetsTheLimits() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        // No stored text: the one seen must come from the server's answer at start.
        AppUnderStub.writeFile("ajustes.json", "{\"dns.resolutores\":\"\",\"sello.faros\":\"\"}");
        AppUnderStub.writeFile("sky_config.json", "{}");
        AppSettings.settings = new JSONObject();
        RemoteApi.config = null;
        RemoteApi.boxLimit = 0;
        RemoteApi.heartbeatSeconds = 0;
        Application app = RuntimeEnvironment.getApplication();
        // Before the start the default text is returned and conectarMs is still 0.
        assertEquals("Unir", AppSettings.getString("perfil.union_unido", "Unir"));
        assertEquals(0, RemoteApi.config.conectarMs);
        // The launcher's start asks /app/version, whose "ajustes" carry the texts, and /config.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(() -> "Unido".equals(AppSettings.getString("perfil.union_unido", "Unir")), 15000));
        // Each {name} in the text is replaced by its pair's value: {nombre} by "Ana" and {dias} by
        // 3.
        assertEquals("Hola Ana, 3 días", AppSettings.getFormatted("perfil.falta", "Hola {nombre}, {dias} días",
                new Pair<>("nombre", "Ana"), new Pair<>("dias", 3)));

        // Kept for the next start.
        java.io.File stored = new java.io.File(app.getFilesDir(), "ajustes.json");
        assertTrue(await(() -> read(stored).contains("perfil.union_unido"), 5000));
        // Engine settings: a server value within its bounds is taken; one outside them gives the default.
        AppSettings.setSettings(new JSONObject().put("motor.carreras_tras_corte", 7));
        assertEquals(7, EngineSettings.getRacesAfterCut());
        AppSettings.setSettings(new JSONObject().put("motor.carreras_tras_corte", 99));
        assertEquals(3, EngineSettings.getRacesAfterCut());

        // The /config answer arrives on its own. It sets the connect time to 8000 ms, the box
        // limit to 200000 and the heartbeat to 60 s, and it is written to sky_config.json.
        assertTrue(await(() -> RemoteApi.config.conectarMs == 8000, 15000));
        assertEquals(200000, RemoteApi.boxLimit);
        assertEquals(60, RemoteApi.heartbeatSeconds);
        assertTrue(await(() -> read(new java.io.File(app.getFilesDir(), "sky_config.json")).contains("conectarMs"), 5000));
    }

    /**
     * Gives "" when the file can't be read, for example before it is written, so a polling await
     * goes on instead of throwing.
     */
    private static String read(java.io.File f) {
        try {
            return new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    // ---- 4. telemetry

    @Test
    public void aViewingReportIsDumpedAndUploadedToTheBlackBox() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // Clears the static in-flight flag that an earlier test may have left set.
        BlackBoxRecorder.fixInFlight.set(false);
        BlackBoxRecorder recorder = recorder(app);
        recorder.addEvent("RED perdida", true);
        // The report's JSON should appear in the dump under "apertura", next to the event added
        // before it.
        recorder.sendReport("prueba", "s1", new JSONObject().put("veredicto", "BIEN"));
        assertTrue(await(() -> !stub.blackBoxes().isEmpty(), 15000));
        String dump = new String(stub.blackBoxes().get(0), StandardCharsets.UTF_8);
        assertTrue(dump, dump.contains("\"apertura\":{\"veredicto\":\"BIEN\"}") && dump.contains("RED perdida"));
        // Once uploaded, the dumped file is gone from caja_negra.
        assertTrue(await(() -> app.getFilesDir().toPath().resolve("caja_negra").toFile().list().length == 0, 5000));
    }

    // ---- 5. caches and warm-up

    @Test
    public void logosFetchedOnceAreLoadedAgainAtTheNextStart() throws Exception {
        AppUnderStub.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // runBlocking runs the suspending fetchLogos from Java; the lambda hands it the
        // continuation.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> LogoCatalog.fetchLogos(app, cont));
        assertNotNull(LogoCatalog.INSTANCE.findTeamLogo("Alianza Lima"));
        // A new start: nothing in memory, only what was kept in the app's files.
        LogoCatalog.teamIndex = new java.util.HashMap<>();
        LogoCatalog.teams = new java.util.HashMap<>();
        LogoCatalog.autoTeams = new java.util.HashMap<>();
        new CacheSyncCoroutine(app, null, 2).invokeSuspend(Unit.INSTANCE);
        String logo = LogoCatalog.INSTANCE.findTeamLogo("Alianza Lima");
        assertTrue(String.valueOf(logo), logo != null && logo.contains("/logos/equipos/alianza.png"));
    }

    @Test
    public void theSavedMenuIsUsedOnlyOnItsOwnDay() throws Exception {
        AppUnderStub.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // The date is taken in Lima's zone, so the written "fecha" is the day the test expects the
        // check to use, even near midnight elsewhere.
        LocalDate today = LocalDate.now(ZoneId.of("America/Lima"));
        String menu = "{\"fecha\":\"%s\",\"eventos\":[{\"id\":\"e1\",\"descripcion\":\"Alianza Lima vs Universitario\"}]}";
        java.nio.file.Files.write(MenuCache.menuCacheFile(app, "").toPath(), String.format(menu, today).getBytes(StandardCharsets.UTF_8));
        // Label 3 reads the saved menu. Today's file gives a MenuDay with its one event, and
        // yesterday's file gives null.
        MenuDay saved = (MenuDay) new CacheSyncCoroutine(app, null, 3).invokeSuspend(Unit.INSTANCE);
        assertEquals(1, saved.events.size());
        java.nio.file.Files.write(MenuCache.menuCacheFile(app, "").toPath(), String.format(menu, today.minusDays(1)).getBytes(StandardCharsets.UTF_8));
        assertNull(new CacheSyncCoroutine(app, null, 3).invokeSuspend(Unit.INSTANCE));
    }

    @Test
    public void anEmptyChannelListIsFilledFromTheServer() throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty list with a creation time of 0 makes the list count as stale. The refresh must
        // then fetch /canales and fill items2.
        activity.items2 = new ArrayList();
        activity.createdAt = 0L; // no cached list is fresh enough
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> new ChannelCacheRefreshTask(activity).run(cont));
        assertTrue(stub.count("GET", "/canales") > 0);
        assertFalse(activity.items2.isEmpty());
    }
}
