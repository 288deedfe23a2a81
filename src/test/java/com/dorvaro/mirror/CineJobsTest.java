package com.dorvaro.mirror;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import app.stream.AccountManager;
import app.stream.CatalogRepository;
import app.stream.DomainRouter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Films, series and recorded matches (issue 10), from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CineJobsTest {

    private static final String SERIES = "f505e53671cb781100e8421c014a3a87"; // "Vestuario", two seasons
    private static final String FILM = "c370a9d2d0fdd5ec94d87d89246bc53b"; // "Barrio alto"

    // ---- helpers

    /** Runs the main looper (its clock too, so layout and frames happen) until the condition holds. */
    static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The app's start, with the account paid by the test's own call when paid is true. */
    private static MisStreamsServer start(boolean paid) throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        CatalogRepository.INSTANCE.setCachedHome(null);
        CatalogRepository.INSTANCE.getSectionCache().clear();
        Application app = RuntimeEnvironment.getApplication();
        if (paid) stub.markPaid(DomainRouter.getInstallId(app), 30);
        return stub;
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the stand-in registered the device and the stored account says it may watch (or not). */
    private static void awaitAccount(MisStreamsServer stub, boolean canWatch) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("registered", await(() -> !stub.registered().isEmpty(), 15000));
        assertTrue("account", await(() -> stub.count("POST", "/cuenta") > 0
                && AccountManager.status(app).requiresAttention() != canWatch, 15000));
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The texts the screen shows (visible TextViews). */
    static String screen(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        StringBuilder out = new StringBuilder();
        for (View v : views) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                out.append(((TextView) v).getText()).append('\n');
            }
        }
        return out.toString();
    }

    /** Taps the view (or its nearest clickable parent) that shows this text; false if none shows it. */
    static boolean tap(Activity activity, String text) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                View target = v;
                while (target != null && !target.hasOnClickListeners()) {
                    target = target.getParent() instanceof View ? (View) target.getParent() : null;
                }
                if (target != null) return target.performClick();
            }
        }
        return false;
    }

    private static Intent nextStarted(Class<?> type, long ms) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            return found[0] != null;
        }, ms);
        assertNotNull("started " + type.getSimpleName(), found[0]);
        return found[0];
    }

    static String dumpCrashes() throws Exception {
        StringBuilder b = new StringBuilder();
        java.nio.file.Files.walk(RuntimeEnvironment.getApplication().getFilesDir().getParentFile().toPath()).forEach(p -> {
            try {
                String t = new String(java.nio.file.Files.readAllBytes(p));
                if (t.contains("Exception")) b.append(p).append(": ").append(t).append('\n');
            } catch (Exception ignored) { }
        });
        return b.toString();
    }

    // ---- one test a job

    @Test
    public void searchTabShowsTheTitlesOfTheQuery() throws Exception {
        MisStreamsServer stub = start(false);
        MainActivity activity = main();
        activity.bottomNav.setSelectedItemId(R.id.tab_search);
        activity.searchInput.setText("barrio");

        assertTrue(screen(activity), await(() -> screen(activity).contains("Los del barrio"), 15000));
        String shown = screen(activity);
        assertTrue(shown, shown.contains("Barrio alto"));
        assertFalse(shown, shown.contains("Vestuario"));
        assertTrue(stub.requests().toString(), stub.requests().toString().contains("/vod/items?seccion=barrio"));
    }

    @Test
    public void pelisTabShowsTheTop10RowAndTheTitlePageItsRank() throws Exception {
        MisStreamsServer stub = start(false);
        MainActivity activity = main();
        activity.bottomNav.setSelectedItemId(R.id.tab_play);

        assertTrue(screen(activity), await(() -> screen(activity).contains("Top 10 películas en Perú"), 15000));
        assertTrue(screen(activity), tap(activity, "Noche en Lima"));
        Intent sheet = nextStarted(CineFichaActivity.class, 5000);
        CineFichaActivity ficha = Robolectric.buildActivity(CineFichaActivity.class, sheet).setup().get();
        assertTrue(screen(ficha) + stub.crashReports(), await(() -> screen(ficha).contains("#3 en Perú"), 15000));
    }

    @Test
    public void grabadoTabListsTheRecordingsAndOpensOneForAPaidAccount() throws Exception {
        MisStreamsServer stub = start(true);
        MainActivity activity = main();
        awaitAccount(stub, true);
        activity.onNewIntent(new Intent().putExtra("accion", "pestana:grabado"));

        assertTrue(screen(activity), await(() -> screen(activity).contains("Boca Juniors vs River Plate"), 15000));
        String shown = screen(activity);
        // The two parts of one match are one row; the 12 MB preview is left out.
        assertTrue(shown, shown.contains("Alianza Lima vs Universitario"));
        assertTrue(shown, shown.contains("2 partes"));
        assertFalse(shown, shown.contains("avance"));

        assertTrue(tap(activity, "Alianza Lima vs Universitario"));
        Intent open = nextStarted(GrabadoActivity.class, 5000);
        assertEquals("Alianza Lima vs Universitario|2026-12-13", open.getStringExtra("clave"));
        GrabadoActivity grabado = Robolectric.buildActivity(GrabadoActivity.class, open).setup().get();
        assertTrue(screen(grabado), await(() -> screen(grabado).contains("Parte 2"), 15000));
        assertTrue(screen(grabado).contains("Boca Juniors vs River Plate"));
        assertFalse(grabado.isFinishing());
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
        activity.bottomNav.setSelectedItemId(R.id.tab_search);
        activity.searchInput.setText("vestuario");
        assertTrue(screen(activity), await(() -> screen(activity).contains("Vestuario"), 15000));
        assertTrue(tap(activity, "Vestuario"));
        Intent sheet = nextStarted(CineFichaActivity.class, 5000);
        assertEquals(SERIES, sheet.getStringExtra("id"));
        CineFichaActivity ficha = Robolectric.buildActivity(CineFichaActivity.class, sheet).setup().get();

        // The series' page opens its first season, with its episodes.
        assertTrue(screen(ficha) + stub.crashReports(), await(() -> screen(ficha).contains("Capítulo 6"), 15000));
        String shown = screen(ficha);
        assertTrue(shown, shown.contains("Temporada 1"));
        assertTrue(shown, shown.contains("2 temporadas"));
        assertTrue(stub.requests().toString(), stub.requests().toString().contains("/vod/titulo?id=af0d9e60f41b9c203e7c978762ee958c"));

        assertTrue(screen(ficha) + dumpCrashes(), tap(ficha, "Ver T1 E1"));
        Intent play = nextStarted(PlayerActivity.class, 5000);
        assertEquals("pelicula", play.getStringExtra("mode"));
        assertEquals("c34a0d57151d84f5bc2fafbbaa90c13c", play.getStringExtra("vodId"));
    }

    @Test
    public void anUnpaidFilmIsRefusedWithItsText() throws Exception {
        MisStreamsServer stub = start(false);
        main();
        awaitAccount(stub, false);
        Intent film = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("mode", "pelicula").putExtra("vodId", FILM).putExtra("titulo", "Barrio alto");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, film).setup().get();

        assertTrue(screen(player), await(() -> screen(player).contains("Ahora no se puede abrir la película.\nToca para reintentar."), 15000));
        assertTrue(stub.requests().toString(), stub.count("GET", "/vod/play") == 1);
        String asked = stub.requests().toString();
        assertTrue(asked, asked.contains("&i=" + DomainRouter.getInstallId(player)));
    }
}
