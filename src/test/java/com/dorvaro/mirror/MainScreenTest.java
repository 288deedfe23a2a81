package com.dorvaro.mirror;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.stub.AppUnderStub;
import com.dorvaro.mirror.stub.MisStreamsServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.dorvaro.mirror.AppStartTest.awaitInTime;
import static com.dorvaro.mirror.AppStartTest.plays;
import static com.dorvaro.mirror.AppStartTest.screen;
import static com.dorvaro.mirror.AppStartTest.tap;
import static com.dorvaro.mirror.AppStartTest.texts;
import static com.dorvaro.mirror.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen from the app's start against the stand-in: chooser and tour, live list, filters, opening, links. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {

    @org.junit.Rule
    public final BackgroundFailures failures = new BackgroundFailures();

    /** The launcher as a user who has chosen the live tab and seen the tour gets it, with the live list drawn. */
    static MainActivity startLive() throws Exception {
        return startLive(false);
    }

    static MainActivity startLive(boolean firstRun) throws Exception {
        MisStreamsServer stub = AppUnderStub.prepare();
        if (!firstRun) {
            java.util.Map<String, Object> prefs = new java.util.LinkedHashMap<>();
            prefs.put("server", stub.baseUrl());
            prefs.put("abrir_en", "envivo");
            prefs.put("tutorial_visto", true);
            AppUnderStub.writePrefs("misstreams", prefs);
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("live list", awaitInTime(a, () -> a.recycler.getAdapter() instanceof app.stream.MotorTask, 15000));
        layout(a);
        return a;
    }

    /** The texts of every row of the list, each row bound as the list binds it. */
    static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.addAll(texts(holder.itemView));
        }
        return out;
    }

    /** The texts of the rows the list shows on screen, from the top. */
    static List<String> rowsOnScreen(RecyclerView list) {
        androidx.recyclerview.widget.LinearLayoutManager rows = (androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager();
        List<String> out = new ArrayList<>();
        for (int i = rows.findFirstVisibleItemPosition(); i >= 0 && i <= rows.findLastVisibleItemPosition(); i++) out.addAll(texts(rows.findViewByPosition(i)));
        return out;
    }

    /** The row of the list that shows this match, bound as the list binds it. */
    static RecyclerView.ViewHolder row(RecyclerView list, String match) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(match)) return holder;
        }
        throw new AssertionError(match + " not in the list");
    }

    /** Picks row `which` of the dialog on top. */
    static void pick(int which) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView items = dialog.getListView();
        items.performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean hasWelcome(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i) instanceof app.stream.WelcomeView) return true;
        return false;
    }

    /** The guided tour on the screen, or null. */
    static app.stream.TutorialOverlay tour(MainActivity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof app.stream.TutorialOverlay) return (app.stream.TutorialOverlay) content.getChildAt(i);
        }
        return null;
    }

    static void layout(MainActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveListShowsEveryMatchOfTheMenuAndEachChipFindsItsSection() throws Exception {
        MainActivity a = startLive();
        // The splash has played on the window's frames and left: what the screen holds is what it shows.
        assertTrue(awaitInTime(a, () -> a.terminarCaptura == null, 5000));
        ViewGroup top = a.findViewById(R.id.raizPrincipal);
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i) instanceof app.stream.SplashView) assertEquals(View.GONE, top.getChildAt(i).getVisibility());
        }
        List<String> shown = rows(a.recycler);
        List<String> matches = java.util.Arrays.asList("Alianza Lima vs Universitario", "Boca Juniors vs River Plate", "Colo-Colo vs Universidad de Chile",
                "Real Madrid vs Barcelona", "Sporting Cristal vs Melgar", "Perú vs Chile");
        for (String match : matches) assertTrue(match + " in " + shown, shown.contains(match));
        // Each chip brings its section on screen: the section's title at the top, its matches under it
        // (the screen holds a title and a row: each chip's section is off screen when it is tapped).
        int[] chips = {R.id.chipJugados, R.id.chipAhora, R.id.chipPronto, R.id.chipAgenda};
        String[][] sections = {{"JUGADOS", "Sporting Cristal vs Melgar"}, {"🔴 EN VIVO AHORA", "Alianza Lima vs Universitario"},
                {"⏳ EMPIEZAN PRONTO", "Colo-Colo vs Universidad de Chile"}, {"AGENDA DEL DÍA", "Boca Juniors vs River Plate", "Perú vs Chile", "Real Madrid vs Barcelona"}};
        for (int i = 0; i < chips.length; i++) {
            List<String> section = java.util.Arrays.asList(sections[i]);
            a.findViewById(chips[i]).performClick();
            // The tapped chip is marked at once, before its rows come on screen, and stays marked.
            assertTrue(a.findViewById(chips[i]).isSelected());
            assertTrue(section + " on " + rowsOnScreen(a.recycler), awaitInTime(a, () -> !rowsOnScreen(a.recycler).isEmpty()
                    && section.get(0).equals(rowsOnScreen(a.recycler).get(0)), 5000));
            for (int chip : chips) assertEquals(chip == chips[i], a.findViewById(chip).isSelected());
            List<String> on = new ArrayList<>(matches);
            on.retainAll(rowsOnScreen(a.recycler));
            assertTrue(section + " on " + rowsOnScreen(a.recycler), !on.isEmpty() && section.containsAll(on));
        }
        // The chip chosen is drawn as chosen: its own background and a text colour that reads on it.
        android.widget.TextView chosen = a.findViewById(R.id.chipAgenda), other = a.findViewById(R.id.chipAhora);
        java.util.function.Function<View, Integer> fill = chip -> ((android.graphics.drawable.BitmapDrawable) chip.getBackground().getCurrent()).getBitmap().getPixel(1, 1);
        assertNotEquals(fill.apply(other), fill.apply(chosen));
        assertNotEquals(other.getCurrentTextColor(), chosen.getCurrentTextColor());
    }

    @Test
    public void aTapOpensTheMatchInThePlayerWithItsPlanOrInTheBoxAndThePickerHandsOnTheSourceChosen() throws Exception {
        MainActivity a = startLive();
        MisStreamsServer stub = AppUnderStub.stub();
        // A match that is not on: the big player, mode "match", with the plan of its sources.
        row(a.recycler, "Boca Juniors vs River Plate").itemView.performClick();
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("match", player.getStringExtra("mode"));
        JSONObject step = new JSONArray(player.getStringExtra("plan")).getJSONObject(0);
        assertEquals("directo", step.getString("m"));
        assertEquals(stub.baseUrl() + "/hls/c2.m3u8", step.getString("u"));

        // The match on now, with a source the box plays: the box takes it.
        row(a.recycler, "Alianza Lima vs Universitario").itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alianza Lima vs Universitario", a.currentMatch.description);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // The box marks the row that plays; the list keeps every match.
        app.stream.MotorTask list = (app.stream.MotorTask) a.recycler.getAdapter();
        assertTrue(awaitInTime(a, () -> "Alianza Lima vs Universitario".equals(list.query), 5000));
        assertTrue(row(a.recycler, "Alianza Lima vs Universitario").itemView.isSelected());
        assertEquals(false, row(a.recycler, "Perú vs Chile").itemView.isSelected());
        // The box's option chips: the one tapped is the one that plays.
        java.util.function.Supplier<androidx.media3.exoplayer.ExoPlayer> box = () -> a.highlightState == null ? null : a.highlightState.player;
        assertTrue(plays(box, stub.baseUrl() + "/hls/c4.m3u8"));
        assertTrue(screen(a), tap(a, "propia"));
        assertTrue(plays(box, stub.baseUrl() + "/hls/c1.m3u8"));
        // It keeps playing past the race's wait for a probed option (3 s).
        awaitInTime(a, () -> false, 4000);
        assertEquals(stub.baseUrl() + "/hls/c1.m3u8", box.get().getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(screen(a), tap(a, "receta"));
        assertTrue(plays(box, stub.baseUrl() + "/hls/c4.m3u8"));
        // A page that carries its link coded in a number array plays in the box as in the player.
        assertTrue(screen(a), tap(a, "numeros"));
        assertTrue(plays(box, stub.baseUrl() + "/hls/c6.m3u8"));

        // A long press offers its sources; the page, which the box does not play, goes to the player alone.
        row(a.recycler, "Alianza Lima vs Universitario").itemView.performLongClick();
        pick(3);
        pick(0);
        player = shadowOf(a).getNextStartedActivity();
        assertEquals("match", player.getStringExtra("mode"));
        JSONArray plan = new JSONArray(player.getStringExtra("plan"));
        assertEquals(1, plan.length());
        assertEquals("page", plan.getJSONObject(0).getString("m"));
        assertEquals(stub.baseUrl() + "/pagina/c6", plan.getJSONObject(0).getString("u"));
        assertEquals("Probando solo Página", ShadowToast.getTextOfLatestToast());

        // A match with channels and no sources: the player without a plan plays the match's own channels,
        // the next one when a link fails, tagged as no source.
        row(a.recycler, "Real Madrid vs Barcelona").itemView.performClick();
        player = shadowOf(a).getNextStartedActivity();
        assertEquals("match", player.getStringExtra("mode"));
        assertEquals(null, player.getStringExtra("plan"));
        PlayerActivity own = Robolectric.buildActivity(PlayerActivity.class, player).setup().get();
        assertTrue(own.statusText.getText().toString(), plays(() -> own.player, stub.baseUrl() + "/hls/e3.m3u8"));
        assertTrue(stub.requests().contains("GET /hls/roto-e3.m3u8"));
        assertEquals("tvlibre", own.cocinaTag2);
    }

    @Test
    public void theChooserOpensTheLiveTabAndTheTourEnds() throws Exception {
        // A cold start: an earlier test's catalogue home would answer before the screen is resumed.
        app.stream.CatalogRepository.INSTANCE.setCachedHome(null);
        MainActivity a = startLive(true);
        View root = a.getWindow().getDecorView();
        assertTrue(awaitInTime(a, () -> !withText(root, "Deporte en vivo").isEmpty(), 20000));
        assertTrue(screen(a), tap(a, "Deporte en vivo"));
        // The chooser leaves the view tree (WelcomeView.applySystemBars), the app opens in the live tab from now on.
        assertTrue("chooser gone", awaitInTime(a, () -> !(a.getWindow().getDecorView().findViewById(android.R.id.content) instanceof ViewGroup
                && hasWelcome((ViewGroup) a.findViewById(android.R.id.content))), 5000));
        assertEquals(R.id.tab_live, a.currentTab);
        assertEquals(false, app.stream.DomainRouter.INSTANCE.getOpenIn(a).isEmpty());
        // A step whose target does not come is passed after 8 s: "Favoritos" (a channel's star, when no channel is on the list).
        String[] steps = {"El partido destacado", "Opciones", "Secciones", "Filtros", "Destacados o todos", "Favoritos", "Pelis", "Volver a verlo"};
        assertTrue("tour", awaitInTime(a, () -> tour(a) != null, 10000));
        app.stream.TutorialOverlay tour = tour(a);
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            String after = i + 1 < steps.length ? steps[i + 1] : step;
            assertTrue(step, awaitInTime(a, () -> tour.card.getAlpha() == 1f
                    && (step.equals(tour.titleView.getText().toString()) || after.equals(tour.titleView.getText().toString())), 20000));
            if (!step.equals(tour.titleView.getText().toString())) {
                assertEquals("Favoritos", step);
                continue;
            }
            tour.nextView.performClick();
            // The modes step opens the filter sheet on its modes, and leaving it closes the sheet.
            if (step.equals("Filtros")) assertTrue("filter sheet", awaitInTime(a, () -> !withText(root, "PARTIDOS").isEmpty(), 5000));
            if (step.equals("Destacados o todos")) assertTrue("sheet closed", awaitInTime(a, () -> withText(root, "DEPORTE").isEmpty(), 5000));
        }
        assertTrue(awaitInTime(a, a::hasSeenTutorial, 5000));
        assertTrue(withText(root, "DEPORTE").isEmpty());
    }

    @Test
    public void backEndsTheTourAndThenClosesTheFilterSheetAndTheScreenStays() throws Exception {
        MainActivity a = startLive();
        View root = a.getWindow().getDecorView();
        // Perfil's "Ver el tutorial" shows the tour again; back ends it, the screen stays.
        a.bottomNav.setSelectedItemId(R.id.tab_profile);
        assertTrue(screen(a), tap(a, "Ver el tutorial"));
        assertTrue("tour", awaitInTime(a, () -> tour(a) != null && !withText(root, "El partido destacado").isEmpty(), 10000));
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue("tour gone", awaitInTime(a, () -> tour(a) == null, 5000));
        assertEquals(false, a.isFinishing());
        // Back with the filter sheet open closes the sheet, the screen stays.
        a.findViewById(R.id.botonFiltro).performClick();
        assertTrue(awaitInTime(a, () -> !withText(root, "DEPORTE").isEmpty(), 5000));
        a.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withText(root, "DEPORTE").isEmpty());
        assertEquals(false, a.isFinishing());
    }

    @Test
    public void theFilterSheetOpensAndFiltersTheList() throws Exception {
        MainActivity a = startLive();
        View root = a.getWindow().getDecorView();
        // The sheet lists the leagues by group, a league without an order too (Chile's).
        a.findViewById(R.id.botonFiltro).performClick();
        assertTrue(awaitInTime(a, () -> !withText(root, "Primera División").isEmpty(), 5000));
        assertTrue(screen(a), tap(a, "Vóley  1"));
        assertTrue(awaitInTime(a, () -> !withText(root, "Ver 1 partido").isEmpty(), 5000));
        assertTrue(screen(a), tap(a, "Ver 1 partido"));
        List<String> shown = rows(a.recycler);
        assertTrue(shown.toString(), shown.contains("Perú vs Chile"));
        assertEquals(shown.toString(), false, shown.contains("Alianza Lima vs Universitario"));
        assertTrue(a.findViewById(R.id.botonFiltro).isSelected());
    }

    @Test
    public void linksShareAMatchOpenOurPagesAndRefuseOthers() throws Exception {
        MainActivity a = startLive();
        MisStreamsServer stub = AppUnderStub.stub();
        // compartir: a match on the list goes to the share sheet with its link.
        a.onNewIntent(new Intent().putExtra("accion", "compartir:e1"));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Mira Liga 1 en vivo") && text.contains("https://stream-one.example/p/e1?i=MS"));

        // pagina:/ruta opens that path of our server in the page screen, which loads it.
        a.onNewIntent(new Intent().putExtra("accion", "pagina:/pagina/ayuda"));
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(PaginaActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(stub.baseUrl() + "/pagina/ayuda", page.getStringExtra("url"));
        PaginaActivity screen = Robolectric.buildActivity(PaginaActivity.class, page).setup().get();
        assertEquals(stub.baseUrl() + "/pagina/ayuda", shadowOf(screen.web).getLastLoadedUrl());

        // Another site is refused.
        a.onNewIntent(new Intent().putExtra("accion", "pagina:https://otro.example/x"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals("Esa página no es nuestra: no la abro.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMatchWhoseBoxSourcesFailLeavesNothingOfTheMatchBeforePlaying() throws Exception {
        MainActivity a = startLive();
        MisStreamsServer stub = AppUnderStub.stub();
        java.util.function.Supplier<androidx.media3.exoplayer.ExoPlayer> box = () -> a.highlightState == null ? null : a.highlightState.player;
        assertTrue(plays(box, stub.baseUrl() + "/hls/c4.m3u8"));
        // e6's only source needs a browser, which the box lacks: its race ends with nothing to show.
        a.onNewIntent(new Intent().putExtra("accion", "partido:e6"));
        assertTrue(screen(a), awaitInTime(a, () -> !withText(a.getWindow().getDecorView(), "Abrir reproductor").isEmpty(), 15000));
        awaitInTime(a, () -> false, 1000);
        assertTrue(box.get() == null || !box.get().isPlaying() && box.get().getCurrentMediaItem() == null);
    }

    @Test
    public void aLinkToAMatchOnAColdStartOpensItOnceTheMenuArrives() throws Exception {
        // A cold start: no menu in memory yet.
        app.stream.MenuCache.cache = null;
        MisStreamsServer stub = AppUnderStub.prepare();
        java.util.Map<String, Object> prefs = new java.util.LinkedHashMap<>();
        prefs.put("server", stub.baseUrl());
        prefs.put("abrir_en", "envivo");
        prefs.put("tutorial_visto", true);
        AppUnderStub.writePrefs("misstreams", prefs);
        Intent link = new Intent(Intent.ACTION_MAIN).putExtra("accion", "partido:e2");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertTrue(awaitInTime(a, () -> a.currentMatch != null && "Boca Juniors vs River Plate".equals(a.currentMatch.description), 15000));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The box plays the linked match, also once the menu has come and replaced the box's list.
        assertTrue(plays(() -> a.highlightState == null ? null : a.highlightState.player, stub.baseUrl() + "/hls/c2.m3u8"));
    }

    @Test
    public void theKitchenFilterKeepsTheMatchesThatCarryTheBrandChosen() throws Exception {
        MainActivity a = startLive();
        // The box plays the featured match: its options' brands are what the filter offers.
        assertTrue(awaitInTime(a, () -> !a.filterOptions.isEmpty(), 10000));
        assertTrue(a.toolbar.getMenu().performIdentifierAction(R.id.action_filtro_cocina, 0));
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView values = dialog.findViewById(R.id.listaFiltro);
        assertEquals("Todas", values.getAdapter().getItem(0));
        assertEquals("propia", values.getAdapter().getItem(1));
        values.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = rows(a.recycler);
        assertTrue(shown.toString(), shown.contains("Alianza Lima vs Universitario"));
        assertEquals(shown.toString(), false, shown.contains("Boca Juniors vs River Plate"));
    }

    @Test
    public void aTabReportsWhenItsContentWasFirstDrawn() throws Exception {
        MainActivity a = startLive();
        MisStreamsServer stub = AppUnderStub.stub();
        a.bottomNav.setSelectedItemId(R.id.tab_channels);
        assertEquals(R.id.tab_channels, a.currentTab);
        assertTrue(awaitInTime(a, () -> stub.received("/debug").stream().anyMatch(r -> r.params.optString("msg").startsWith("TIEMPO pestaña canales")), 15000));
    }

    @Test
    public void pelisShowsSeguirViendoAndMiListaOnceTheyHoldATitleAndThePlayAdRow() throws Exception {
        MainActivity a = startLive();
        android.app.Application application = RuntimeEnvironment.getApplication();
        a.bottomNav.setSelectedItemId(R.id.tab_play);
        // A film opened from its page ("Ver" puts it in the history), left at 20 of its 95 min as the player
        // keeps it on leaving, and put in Mi lista by the page's button.
        assertTrue(awaitInTime(a, () -> tap(a, "La final del siglo"), 15000));
        CineFichaActivity ficha = Robolectric.buildActivity(CineFichaActivity.class, shadowOf(application).getNextStartedActivity()).setup().get();
        assertTrue(screen(ficha), awaitInTime(() -> tap(ficha, "Ver"), 15000));
        app.stream.DomainRouter.saveVodProgress(ficha, shadowOf(application).getNextStartedActivity().getStringExtra("vodId"), 20 * 60_000L, 95 * 60_000L);
        ficha.miLista.performClick();

        a.bottomNav.setSelectedItemId(R.id.tab_live);
        a.bottomNav.setSelectedItemId(R.id.tab_play);
        assertTrue(awaitInTime(a, () -> a.recycler.getAdapter() instanceof app.stream.CineRowAdapter && rows(a.recycler).contains("Mi lista"), 15000));
        // The film row, Seguir viendo, the play slot's ad at the last fetched row, Mi lista after the fetched rows.
        assertEquals(List.of("Top 10 películas  en Perú", "Seguir viendo", "Anuncio", "Top 10 series  en Perú", "Mi lista", "Películas"),
                rows(a.recycler).subList(0, 6));
        for (String shelf : new String[] {"Seguir viendo", "Mi lista"}) {
            List<String> cards = rows(((app.stream.CineRowViewHolder) row(a.recycler, shelf)).posterList);
            assertTrue(shelf + ": " + cards, cards.contains("La final del siglo"));
        }
        // Its Seguir viendo card opens the film's page again, from the row's first place.
        row(((app.stream.CineRowViewHolder) row(a.recycler, "Seguir viendo")).posterList, "La final del siglo").itemView.performClick();
        android.content.Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals(ficha.getIntent().getStringExtra("id"), opened.getStringExtra("id"));
        assertEquals("La final del siglo", opened.getStringExtra("nombre"));
        assertEquals("Seguir viendo#1", opened.getStringExtra("de"));
        // Above the rows, the carousel of the day's titles: its Info opens the title shown.
        assertTrue(screen(a), awaitInTime(a, () -> tap(a, "Info"), 5000));
        android.content.Intent info = shadowOf(application).getNextStartedActivity();
        assertEquals("carrusel#1", info.getStringExtra("de"));
        assertEquals("El último penal", info.getStringExtra("nombre"));
    }

    @Test
    public void theCategoryPickerLandsOnTheRowChosen() throws Exception {
        MainActivity a = startLive();
        a.bottomNav.setSelectedItemId(R.id.tab_play);
        assertTrue(awaitInTime(a, () -> a.recycler.getAdapter() instanceof app.stream.CineRowAdapter, 15000));
        a.findViewById(R.id.pastillaCategorias).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView picker = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Series", picker.getAdapter().getItem(3));
        picker.performItemClick(null, 3, 3);
        // The list scrolls until the chosen row is the first on screen.
        assertTrue(awaitInTime(a, () -> a.recycler.getChildCount() > 0 && texts(a.recycler.getChildAt(0)).indexOf("Series") == 0, 5000));
    }
}
