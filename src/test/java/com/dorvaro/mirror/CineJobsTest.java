package com.dorvaro.mirror;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.ListView;

import androidx.media3.common.C;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import app.stream.AccountManager;
import app.stream.CatalogRepository;
import app.stream.CineRowViewHolder;
import app.stream.PlayerOverlay;
import app.stream.TopViewHolder;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Verifier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import static com.dorvaro.mirror.AppStartTest.await;
import static com.dorvaro.mirror.AppStartTest.awaitInTime;
import static com.dorvaro.mirror.AppStartTest.plays;
import static com.dorvaro.mirror.AppStartTest.screen;
import static com.dorvaro.mirror.AppStartTest.tap;
import static com.dorvaro.mirror.AppStartTest.views;
import static com.dorvaro.mirror.MainScreenTest.row;
import static com.dorvaro.mirror.MainScreenTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Films, series and recorded matches, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CineJobsTest {

    private static final String SERIES = "f505e53671cb781100e8421c014a3a87"; // "Vestuario", two seasons
    private static final String FILM = "c370a9d2d0fdd5ec94d87d89246bc53b"; // "Barrio alto"
    private static final String DEVICE = "c1e0f10a";

    @Rule
    public final BackgroundFailures failures = new BackgroundFailures();

    /** A screen that crashed (CrashReporterHandler kept its report in files/fallos) fails the test too. */
    @Rule
    public final Verifier noCrash = new Verifier() {
        @Override
        protected void verify() {
            assertEquals("", crashes());
        }
    };

    /** A test's decoders go with it (the player's codec list is kept across tests). */
    @After
    public void forgetDecoders() {
        MediaCodecUtil.clearDecoderInfoCache();
    }

    // ---- helpers

    /** The crash reports the app kept or sent in this test. */
    static String crashes() {
        StringBuilder out = new StringBuilder();
        File[] kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fallos").listFiles();
        for (File f : kept == null ? new File[0] : kept) {
            try {
                out.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                out.append(f);
            }
        }
        for (Object sent : AppUnderStub.stub().crashReports()) out.append(sent);
        return out.toString();
    }

    /** The app's start, with the account paid by the test's own call when paid is true. */
    private static MisStreamsServer start(boolean paid) throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        CatalogRepository.INSTANCE.setCachedHome(null);
        CatalogRepository.INSTANCE.getSectionCache().clear();
        // The device's install id, fixed before the start (Robolectric has no android id to derive it from).
        Map<String, Object> prefs = new LinkedHashMap<>();
        prefs.put("server", stub.baseUrl());
        prefs.put("inst_id_estable", DEVICE);
        AppUnderStub.writePrefs("misstreams", prefs);
        if (paid) stub.markPaid(DEVICE, 30);
        return stub;
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the stand-in registered the device and the stored account says it may watch (or not). */
    private static void awaitAccount(MisStreamsServer stub, boolean canWatch) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("registered", awaitInTime(() -> !stub.registered().isEmpty(), 15000));
        assertTrue("account", awaitInTime(() -> stub.count("POST", "/cuenta") > 0
                && AccountManager.status(app).requiresAttention() != canWatch, 15000));
    }

    /** Types the query in the Buscar tab and taps the title: the sheet it opens. */
    private static Intent openFromSearch(MainActivity activity, String query, String title) throws Exception {
        activity.bottomNav.setSelectedItemId(R.id.tab_search);
        activity.searchInput.setText(query);
        assertTrue(screen(activity), awaitInTime(() -> tap(activity, title), 15000));
        return nextStarted(CineFichaActivity.class, 5000);
    }

    private static Intent nextStarted(Class<?> type, long ms) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        awaitInTime(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        }, ms);
        assertNotNull("started " + type.getSimpleName(), found[0]);
        return found[0];
    }

    // ---- one test a job

    @Test
    public void searchTabShowsTheTitlesOfTheQuery() throws Exception {
        MisStreamsServer stub = start(false);
        MainActivity activity = main();
        activity.bottomNav.setSelectedItemId(R.id.tab_search);
        activity.searchInput.setText("barrio");

        assertTrue(screen(activity), awaitInTime(() -> screen(activity).contains("Los del barrio"), 15000));
        String shown = screen(activity);
        assertTrue(shown, shown.contains("Barrio alto"));
        assertFalse(shown, shown.contains("Vestuario"));
        assertTrue(stub.requests().toString(), stub.requests().toString().contains("/vod/items?seccion=barrio"));
    }

    @Test
    public void pelisTabShowsTheTop10RowAndTheTitlePageItsRank() throws Exception {
        MisStreamsServer stub = start(false);
        MainActivity activity = main();
        // A series put in Mi lista by its page's button.
        CineFichaActivity series = Robolectric.buildActivity(CineFichaActivity.class, openFromSearch(activity, "vestuario", "Vestuario")).setup().get();
        assertTrue(screen(series), awaitInTime(() -> screen(series).contains("Capítulo 6"), 15000));
        series.miLista.performClick();
        activity.bottomNav.setSelectedItemId(R.id.tab_play);

        // The Top 10 rows with their country and ranks; the rows of fewer than 3 titles are not shown.
        assertTrue(screen(activity), awaitInTime(() -> screen(activity).contains("Top 10 películas  en Perú"), 15000));
        List<String> shown = rows(activity.recycler);
        assertEquals(shown.toString(), List.of("Top 10 películas  en Perú", "Anuncio", "Top 10 series  en Perú", "Mi lista",
                "Películas", "Deporte en el cine", "Estrenos", "Series", "Series de estreno"), shown);
        RecyclerView top = ((CineRowViewHolder) row(activity.recycler, "Top 10 películas  en Perú")).posterList;
        RecyclerView.ViewHolder third = top.getAdapter().createViewHolder(top, top.getAdapter().getItemViewType(2));
        top.getAdapter().bindViewHolder(third, 2);
        assertEquals("3", ((TopViewHolder) third).numberView.getNumero());
        // The series in Mi lista shows as a series.
        assertTrue(rows(((CineRowViewHolder) row(activity.recycler, "Mi lista")).posterList).contains("Serie · 2022"));
        // The category picker: one entry a group, under its section's name.
        activity.findViewById(R.id.pastillaCategorias).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView picker = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < picker.getAdapter().getCount(); i++) entries.add(picker.getAdapter().getItem(i));
        assertEquals(List.of("Top 10 películas", "Top 10 series", "Mi lista", "Películas", "Series"), entries);
        // A category shows its premieres before Mi lista, the films of "Estrenos", and that row once.
        activity.findViewById(R.id.pastillaPeliculas).performClick();
        assertTrue(screen(activity), awaitInTime(() -> activity.recycler.getAdapter() != null && !rows(activity.recycler).contains("Series"), 15000));
        assertEquals(List.of("Top 10 películas  en Perú", "Estrenos", "Mi lista", "Deporte en el cine"), rows(activity.recycler));
        assertFalse(rows(((CineRowViewHolder) row(activity.recycler, "Estrenos")).posterList).contains("Vestuario"));
        assertTrue(screen(activity), tap(activity, "La final del siglo"));
        Intent sheet = nextStarted(CineFichaActivity.class, 5000);
        CineFichaActivity ficha = Robolectric.buildActivity(CineFichaActivity.class, sheet).setup().get();
        assertTrue(screen(ficha) + crashes(), awaitInTime(() -> screen(ficha).contains("#2 en Perú"), 15000));
    }

    @Test
    public void grabadoTabListsTheRecordingsAndAPartPlaysAndResumesWhereItWasLeft() throws Exception {
        MisStreamsServer stub = start(true);
        MainActivity activity = main();
        awaitAccount(stub, true);
        activity.onNewIntent(new Intent().putExtra("accion", "pestana:grabado"));
        assertTrue(screen(activity), awaitInTime(() -> screen(activity).contains("Boca Juniors vs River Plate"), 15000));
        String shown = screen(activity);
        // The two parts of one match are one row; the 12 MB preview is left out.
        assertTrue(shown, shown.contains("Alianza Lima vs Universitario"));
        assertTrue(shown, shown.contains("2 partes"));
        assertFalse(shown, shown.contains("avance"));
        assertTrue(tap(activity, "Alianza Lima vs Universitario"));
        Intent open = nextStarted(GrabadoActivity.class, 5000);
        assertEquals("Alianza Lima vs Universitario|2026-12-13", open.getStringExtra("clave"));

        ActivityController<GrabadoActivity> first = Robolectric.buildActivity(GrabadoActivity.class, open).setup();
        String part1 = stub.baseUrl() + "/grabaciones/Liga1_alianza-universitario-1.m3u8";
        assertTrue(plays(() -> first.get().player, part1));
        // The user moves on to 0:45 and leaves: the position is kept for that part.
        first.get().player.seekTo(45_000);
        assertTrue(awaitInTime(() -> first.get().player.getCurrentPosition() >= 45_000, 5000));
        first.pause().stop();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("grabado_posiciones", 0)
                .getLong("Liga1_alianza-universitario-1.m3u8", 0) >= 45_000);
        first.destroy();

        GrabadoActivity again = Robolectric.buildActivity(GrabadoActivity.class, open).setup().get();
        assertTrue(plays(() -> again.player, part1));
        assertEquals("Sigues donde lo dejaste", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(again.player.getCurrentPosition()), again.player.getCurrentPosition() >= 45_000);
        // The second part's chip plays the second file.
        assertTrue(tap(again, "Parte 2"));
        assertTrue(plays(() -> again.player, stub.baseUrl() + "/grabaciones/Liga1_alianza-universitario-2.m3u8"));
        // Another recording of the list under the player plays in its place.
        assertTrue(tap(again, "Boca Juniors vs River Plate"));
        assertTrue(plays(() -> again.player, stub.baseUrl() + "/grabaciones/LPF_boca-river.m3u8"));
    }

    @Test
    public void aRecordingIsRefusedToAnUnpaidAccount() throws Exception {
        MisStreamsServer stub = start(false);
        main();
        awaitAccount(stub, false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GrabadoActivity.class)
                .putExtra("clave", "Alianza Lima vs Universitario|2026-12-13");
        GrabadoActivity grabado = Robolectric.buildActivity(GrabadoActivity.class, open).setup().get();
        assertTrue(grabado.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        nextStarted(PagoActivity.class, 2000);
    }

    @Test
    public void aSeriesPageListsItsSeasonAndEpisodesAndPlaysOne() throws Exception {
        MisStreamsServer stub = start(false);
        MainActivity activity = main();
        Intent sheet = openFromSearch(activity, "vestuario", "Vestuario");
        assertEquals(SERIES, sheet.getStringExtra("id"));
        // Where it was opened from goes with the sheet and its first request.
        assertEquals("Películas y series#1", sheet.getStringExtra("de"));
        CineFichaActivity ficha = Robolectric.buildActivity(CineFichaActivity.class, sheet).setup().get();

        // The series' page opens its first season, with its episodes.
        assertTrue(screen(ficha) + crashes(), awaitInTime(() -> screen(ficha).contains("Capítulo 6"), 15000));
        String shown = screen(ficha);
        assertTrue(shown, shown.contains("Temporada 1"));
        assertTrue(shown, shown.contains("2 temporadas"));
        assertTrue(stub.requests().toString(), stub.requests().toString().contains("/vod/titulo?id=" + SERIES + "&de=Pel%C3%ADculas+y+series%231"));
        assertTrue(stub.requests().toString(), stub.requests().toString().contains("/vod/titulo?id=af0d9e60f41b9c203e7c978762ee958c"));

        assertTrue(screen(ficha), tap(ficha, "Ver T1 E1"));
        Intent play = nextStarted(PlayerActivity.class, 5000);
        assertEquals("pelicula", play.getStringExtra("mode"));
        assertEquals("c34a0d57151d84f5bc2fafbbaa90c13c", play.getStringExtra("vodId"));

        // The season picker lists the seasons by number; the second one opens with its episodes.
        assertTrue(tap(ficha, "Temporada 1"));
        ListView seasons = views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, v -> true).get(0);
        assertEquals("Temporada 2", seasons.getAdapter().getItem(1).toString());
        seasons.performItemClick(null, 1, 1);
        assertTrue(screen(ficha), awaitInTime(() -> screen(ficha).contains("Temporada 2") && screen(ficha).contains("Capítulo 4"), 10000));
    }

    @Test
    public void aPaidEpisodePlaysWithSubtitlesAndOffersTheNextOne() throws Exception {
        MisStreamsServer stub = start(true);
        MainActivity activity = main();
        awaitAccount(stub, true);
        CineFichaActivity ficha = Robolectric.buildActivity(CineFichaActivity.class, openFromSearch(activity, "vestuario", "Vestuario")).setup().get();
        assertTrue(screen(ficha), awaitInTime(() -> tap(ficha, "Ver T1 E1"), 15000));
        Intent film = nextStarted(PlayerActivity.class, 5000);
        // Robolectric has no decoder for the lists' AAC sound: one, as a device has, lets the player choose the audio.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.prueba").setCapabilities(CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat(MimeTypes.AUDIO_AAC, 48000, 2)).build()).build());
        ShadowMediaCodec.addDecoder(MimeTypes.AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(new byte[out.remaining()])));
        // The codec lists that a player of this test may have read already are read again, with it.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.media.MediaCodecList.class, "sRegularCodecInfos", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(android.media.MediaCodecList.class, "sAllCodecInfos", null);
        MediaCodecUtil.clearDecoderInfoCache();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, film).setup().get();

        String episode = "c34a0d57151d84f5bc2fafbbaa90c13c";
        assertTrue(player.statusText.getText().toString(),
                plays(() -> player.player, stub.baseUrl() + "/hls/peli-" + episode + ".m3u8?fin=30"));
        // A film that plays reports that it is watched.
        assertTrue(awaitInTime(() -> stub.received("/viendo").stream().anyMatch(r -> r.params.optString("d").contains("\"motivo\":\"late\"")), 5000));
        // Spanish subtitles, picked in the film's "Audio y subtítulos" menu (the last "Español", the subtitles' column).
        player.playerView.showController();
        assertTrue(awaitInTime(() -> tap(player, "Audio y subtítulos"), 5000));
        assertTrue(screen(player), awaitInTime(() -> screen(player).contains("Subtítulos"), 5000));
        assertTrue(screen(player), tap(player, "Español"));
        assertTrue(awaitInTime(() -> "es".equals(PlayerOverlay.selectedLanguage(player.player, C.TRACK_TYPE_TEXT)), 5000));
        // The season and episode overlay of the series.
        player.onBackPressed();
        player.playerView.showController();
        assertTrue(awaitInTime(() -> tap(player, "Episodios"), 5000));
        assertTrue(screen(player), awaitInTime(() -> screen(player).contains("Capítulo 6"), 10000));
        assertTrue(stub.requests().toString(), awaitInTime(() -> stub.count("GET", "/vod/sub/" + episode + ".vtt") > 0, 10000));
        // The next episode is asked for and offered; its button opens it.
        assertTrue(awaitInTime(() -> "0f057169a67d5e3a77b01a2e2c704f63".equals(player.nextUrl), 10000));
        assertTrue(stub.requests().toString(), stub.requests().toString().contains("/vod/siguiente?serie=af0d9e60f41b9c203e7c978762ee958c&id=" + episode));
        assertTrue(player.findViewById(R.id.peliSiguienteBoton).performClick());
        Intent next = nextStarted(PlayerActivity.class, 5000);
        assertEquals("0f057169a67d5e3a77b01a2e2c704f63", next.getStringExtra("vodId"));
        // The next episode starts with the languages chosen: its subtitles show without a pick.
        PlayerActivity following = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
        assertTrue(plays(() -> following.player, stub.baseUrl() + "/hls/peli-0f057169a67d5e3a77b01a2e2c704f63.m3u8?fin=30"));
        assertTrue(awaitInTime(() -> "es".equals(PlayerOverlay.selectedLanguage(following.player, C.TRACK_TYPE_TEXT)), 5000));
    }

    @Test
    public void aFilmLeftHalfwayGoesOnFromThereWithSeguirViendo() throws Exception {
        MisStreamsServer stub = start(true);
        MainActivity activity = main();
        awaitAccount(stub, true);
        Intent sheet = openFromSearch(activity, "barrio", "Barrio alto");
        CineFichaActivity ficha = Robolectric.buildActivity(CineFichaActivity.class, sheet).setup().get();
        assertTrue(screen(ficha), awaitInTime(() -> tap(ficha, "Ver"), 15000));

        // The server's own pass: a list as long as the film (95 min), left at 40 min.
        String list = stub.baseUrl() + "/hls/peli-" + FILM + ".m3u8?fin=2850";
        ActivityController<PlayerActivity> first = Robolectric.buildActivity(PlayerActivity.class, nextStarted(PlayerActivity.class, 5000)).setup();
        assertTrue(first.get().statusText.getText().toString(), plays(() -> first.get().player, list));
        first.get().player.seekTo(2_400_000);
        assertTrue(awaitInTime(() -> first.get().player.getCurrentPosition() >= 2_400_000, 5000));
        first.pause().stop().destroy();

        CineFichaActivity again = Robolectric.buildActivity(CineFichaActivity.class, sheet).setup().get();
        assertTrue(screen(again), awaitInTime(() -> tap(again, "Seguir viendo"), 15000));
        PlayerActivity resumed = Robolectric.buildActivity(PlayerActivity.class, nextStarted(PlayerActivity.class, 5000)).setup().get();
        assertTrue(plays(() -> resumed.player, list));
        assertTrue(String.valueOf(resumed.player.getCurrentPosition()), resumed.player.getCurrentPosition() >= 2_400_000);
    }

    @Test
    public void aFilmListThatKeepsFailingIsRetriedAfterWaitsThenTheFilmSaysSo() throws Exception {
        MisStreamsServer stub = start(true);
        main();
        awaitAccount(stub, true);
        // A pass handed in (as CatadorActivity hands one) whose only copy answers 404.
        String list = stub.baseUrl() + "/hls/roto-peli.m3u8";
        Intent film = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("mode", "pelicula").putExtra("vodId", FILM).putExtra("titulo", "Barrio alto")
                .putExtra("pase", "{\"ok\":true,\"url\":\"" + list + "\",\"servidor\":1}");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, film).setup().get();

        // The copy is tried, the server is asked for another list, the copy again: then 3 s between tries.
        assertTrue(awaitInTime(() -> stub.count("GET", "/hls/roto-peli.m3u8") >= 4, 10000));
        long firstTries = System.currentTimeMillis();
        assertTrue(awaitInTime(() -> stub.count("GET", "/hls/roto-peli.m3u8") >= 5, 10000));
        assertTrue(System.currentTimeMillis() - firstTries >= 2500);
        assertTrue(player.statusText.getText().toString(),
                awaitInTime(() -> player.statusText.getText().toString().startsWith("Ahora no se puede abrir la película."), 15000));
        assertEquals(8, stub.count("GET", "/hls/roto-peli.m3u8"));
    }

    @Test
    public void theSeriesPageGoesOnFromTheLastEpisodeWatched() throws Exception {
        MisStreamsServer stub = start(true);
        MainActivity activity = main();
        awaitAccount(stub, true);
        Intent sheet = openFromSearch(activity, "vestuario", "Vestuario");

        // The season's last episode, watched to its end (the stand-in's episodes last a minute).
        CineFichaActivity first = Robolectric.buildActivity(CineFichaActivity.class, sheet).setup().get();
        assertTrue(screen(first), awaitInTime(() -> tap(first, "Capítulo 6"), 15000));
        watch(stub, nextStarted(PlayerActivity.class, 5000), "2c444a00dd13fb1f449c7ade9e1283ac");

        // Back on the series: the next season's first episode, which its button opens and plays.
        CineFichaActivity again = Robolectric.buildActivity(CineFichaActivity.class, sheet).setup().get();
        assertTrue(screen(again), awaitInTime(() -> tap(again, "Ver T2 E1"), 15000));
        String season2 = "a50973e33d0deec6b6154c4400185690";
        assertTrue(stub.requests().toString(), awaitInTime(() -> stub.requests().toString().contains("/vod/titulo?id=" + season2), 10000));
        Intent episode = nextStarted(PlayerActivity.class, 15000);
        watch(stub, episode, "725862363e26de5e0ce9aa584e4b36dc");

        // Once more on the series: it opens at season 2 and goes on with its second episode.
        CineFichaActivity later = Robolectric.buildActivity(CineFichaActivity.class, sheet).setup().get();
        assertTrue(screen(later), awaitInTime(() -> screen(later).contains("Ver T2 E2"), 15000));
        assertTrue(screen(later).contains("Temporada 2"));
    }

    @Test
    public void atAnEpisodesEndTheCountdownOpensTheNextOne() throws Exception {
        MisStreamsServer stub = start(true);
        main();
        awaitAccount(stub, true);
        // As the series page opens an episode (CatalogRepository.openPlayer).
        Intent film = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("mode", "pelicula")
                .putExtra("vodId", "c34a0d57151d84f5bc2fafbbaa90c13c").putExtra("serie", "af0d9e60f41b9c203e7c978762ee958c")
                .putExtra("titulo", "Vestuario").putExtra("datos", "T1 E1 · Capítulo 1");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, film).setup().get();
        assertTrue(plays(() -> player.player, stub.baseUrl() + "/hls/peli-c34a0d57151d84f5bc2fafbbaa90c13c.m3u8?fin=30"));
        assertTrue(awaitInTime(() -> player.nextUrl.length() > 0, 10000));
        player.playerView.hideController();
        player.player.seekTo(58_000);
        Intent next = nextStarted(PlayerActivity.class, 30000);
        assertEquals("0f057169a67d5e3a77b01a2e2c704f63", next.getStringExtra("vodId"));
        assertEquals("cuenta atrás", next.getStringExtra("de"));
    }

    @Test
    public void aFilmWhoseOtherListGivesNoPictureGoesBackToItsFirstCopy() throws Exception {
        MisStreamsServer stub = start(true);
        main();
        awaitAccount(stub, true);
        // "El arquero": the catalogue gives it another list, which answers 404.
        String id = "be8d4526c16157b97d67d1c168a46c3b";
        Intent film = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("mode", "pelicula").putExtra("vodId", id).putExtra("titulo", "El arquero");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, film).setup().get();
        // The other list is tried again twice, 3 s apart; then the pass's first copy plays, not its backup.
        assertTrue(plays(() -> player.player, stub.baseUrl() + "/hls/peli-" + id + ".m3u8?fin=2850"));
        assertTrue(ShadowLog.getLogsForTag("MisStreams").stream().anyMatch(l -> l.msg.startsWith("perelman no dio imagen")));
        assertFalse(stub.requests().toString(), stub.requests().toString().contains("copia=1"));
    }

    /** Plays the film of that intent until it is ready on its list, then leaves the player. */
    private static void watch(MisStreamsServer stub, Intent film, String id) throws Exception {
        assertEquals(id, film.getStringExtra("vodId"));
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, film).setup();
        assertTrue(plays(() -> player.get().player, stub.baseUrl() + "/hls/peli-" + id + ".m3u8?fin=30"));
        player.pause().stop().destroy();
    }

    @Test
    public void anUnpaidFilmIsRefusedWithItsText() throws Exception {
        MisStreamsServer stub = start(false);
        main();
        awaitAccount(stub, false);
        Intent film = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("mode", "pelicula").putExtra("vodId", FILM).putExtra("titulo", "Barrio alto");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, film).setup().get();

        assertTrue(screen(player), awaitInTime(() -> screen(player).contains("Ahora no se puede abrir la película.\nToca para reintentar."), 15000));
        assertTrue(stub.requests().toString(), stub.count("GET", "/vod/play") == 1);
        // "Toca para reintentar": the tap asks for the pass again.
        assertTrue(player.statusText.performClick());
        assertTrue(stub.requests().toString(), awaitInTime(() -> stub.count("GET", "/vod/play") == 2, 10000));
        String asked = stub.requests().toString();
        assertTrue(asked, asked.contains("&i=" + DEVICE + "&cred=MS1." + DEVICE + "."));
        // While the refusal shows, past the time between two reports, nothing is reported as watched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertFalse(stub.received("/viendo").toString(), await(() -> !stub.received("/viendo").isEmpty(), 2000));
    }
}
