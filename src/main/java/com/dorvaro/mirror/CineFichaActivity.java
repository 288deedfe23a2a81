/*
 * Shows the detail sheet for one catalog title. onCreate checks that the "id" extra is exactly 32
 * hex characters and finishes otherwise; if it passes, it binds the views, then loads the logo,
 * the rank, the backdrop and finally the sheet itself. cargarFicha records idActual, resets the
 * sheet to its loading state and launches the sheet load in the lifecycle scope; a tap on the
 * status text and onRestart both call it again. The static helpers receive the activity and work
 * on its public view fields, so those fields must have been bound by onCreate first. Several later
 * methods forward under a second name to a method above.
 */
package com.dorvaro.mirror;

import app.mirror.tasks.StringUtils;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.functions.Function0;

import coil.request.ImageRequest;
import coil.request.Disposable;

import androidx.core.view.ViewCompat;

import app.stream.ScrollListener;
import app.ui.bridge.TaggedDispatcher;


import coil.ImageLoader;
import coil.Coil;

import app.catalog.util.CatalogUtils;

import coil.size.Dimension;
import coil.size.Size;

import app.stream.AppSettings;
import app.stream.CineItem;
import app.stream.CatalogRepository;
import app.stream.ClickAction;
import app.stream.DomainRouter;
import app.stream.Episode;
import app.stream.FollowEntry;
import app.stream.MyListStore;
import app.stream.PosterLoader;
import app.stream.ProbeConfig;
import app.stream.PanelConfig;
import app.stream.SuspendTask;
import app.stream.SyncManager;

import app.mirror.tasks.DispatchTask;
import kotlin.text.StringsKt;

import kotlin.Pair;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Ficha de un título del catálogo: portada, puesto, capítulos y Mi lista.
 */
public final class CineFichaActivity extends AppCompatActivity {
    public static final int CODIGO_FICHA = 0;
    /** Dead companion value read by helpers before they touch this screen. */
    public static final int CERO = 0;
    /**
     * idActual is the id of the latest cargarFicha call and stays "" until the first load, which
     * onRestart checks before reloading; nombre comes from the "nombre" extra.
     */
    public String idActual = "", urlGrande = "", nombre = "";
    public TextView estado, temporada, aviso;
    public LinearLayout capitulos;
    public View ver, botones;
    public ImageView miLista, foto;
    public boolean cargado;
    public boolean activo = true;
    /**
     * Cleared at the start of every cargarFicha call.
     */
    public DispatchTask cargaActual;
    /**
     * Picks the tab mostrarPestana shows: true hides the season label and episode rows and shows
     * the other panel.
     */
    public boolean modoPelicula;
    public int indiceRecibido;
    public int posicion;
    public final HashMap mapaCapitulos = new HashMap<>();

    /**
     * The base context is replaced by CatalogUtils.scaleConfigContext's result before any resource or layout is
     * read.
     */
    @Override public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(CatalogUtils.scaleConfigContext(newBase));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_cine_ficha);
        String idExtra = getIntent().getStringExtra("id");
        // Missing extras become "", so the regex check and the URL building below never receive
        // null.
        String id = idExtra != null ? idExtra : "";
        String nombreExtra = getIntent().getStringExtra("nombre");
        if (nombreExtra == null) nombreExtra = "";
        // matches() needs the whole string to be 32 hex digits, so the empty default or a
        // 31-character id finishes the activity and returns before any view is looked up.
        if (!Pattern.compile("[0-9A-Fa-f]{32}").matcher(id).matches()) {
            finish(); return;
        }

        String grande = getIntent().getStringExtra("grande");
        urlGrande = grande != null ? grande : "";
        nombre = nombreExtra;

        estado = findViewById(R.id.fichaEstado);
        capitulos = findViewById(R.id.fichaCapitulos);
        temporada = findViewById(R.id.fichaTemporada);
        ver = findViewById(R.id.fichaVer);
        botones = findViewById(R.id.fichaBotones);
        miLista = findViewById(R.id.fichaMiLista);
        aviso = findViewById(R.id.fichaAviso);
        foto = findViewById(R.id.fichaFondo);
        // Tapping the status text reloads idActual, the id of the most recent load, not
        // necessarily the id from the intent.
        estado.setOnClickListener(v -> cargarFicha(idActual));
        findViewById(R.id.fichaAtras).setOnClickListener(v -> finish());

        // Los insets del sistema acomodan la franja de arriba.
        View arriba = findViewById(R.id.fichaArriba);
        View raiz = findViewById(R.id.raiz);
        ViewCompat.setOnApplyWindowInsetsListener(raiz, new TaggedDispatcher(this, 10, arriba));
        final View barra = findViewById(R.id.fichaBarra);
        ((NestedScrollView) findViewById(R.id.fichaScroll)).setOnScrollChangeListener(
                new ScrollListener(arriba, this, barra));
        ((TextView) findViewById(R.id.fichaNombre)).setText(nombre);
        ((TextView) findViewById(R.id.fichaBarraNombre)).setText(nombre);

        CatalogRepository.loadLogo(findViewById(R.id.fichaLogo),
                findViewById(R.id.fichaNombre), DomainRouter.resolveBaseUrl(this), id);
        // The first rank lookup passes no alternative ids, so only the title's own id can match.
        cargarPuesto(id, EmptyList.INSTANCE);

        ImageView difuso = findViewById(R.id.fichaDifuso);
        // With a "grande" URL the full image goes to foto, and the same URL is loaded at a tiny
        // size into the blurred view.
        if (urlGrande.length() > 0) {
            ImageLoader loader = Coil.imageLoader(foto.getContext());
            ImageRequest.Builder pedido = new ImageRequest.Builder(foto.getContext());
            pedido.data(urlGrande);
            pedido.target(foto);
            loader.enqueue(pedido.build());
            cargarDifuso(difuso, urlGrande);
        } else {
            // Sin imagen grande se usa la ancha del servidor; el listener siembra el difuso.
            String anchaUrl = DomainRouter.resolveBaseUrl(this) + "/vod/ancha/" + id + ".jpg";
            ImageLoader loader = Coil.imageLoader(foto.getContext());
            ImageRequest.Builder pedido = new ImageRequest.Builder(foto.getContext());
            pedido.data(anchaUrl);
            pedido.target(foto);
            pedido.listener(new PosterLoader(this, id, difuso, anchaUrl, difuso, 1));
            loader.enqueue(pedido.build());
        }
        // The sheet load runs last, after every view it resets has been bound.
        cargarFicha(id);
    }

    @Override public final void onResume() {
        super.onResume();
        String de = getIntent().getStringExtra("de");
        // Each resume copies the "de" extra into CatalogRepository.originTag; when the extra is
        // absent the existing tag is left as it is.
        if (de != null) CatalogRepository.originTag = de;
    }

    @Override public final void onRestart() {
        super.onRestart();
        // The coroutine is only launched and not awaited, so the reload below starts without
        // waiting for SuspendTask kind 4 to finish.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new SuspendTask(4, this, null).run((kotlin.coroutines.Continuation) continuation));
        if (idActual.length() > 0) cargarFicha(idActual);
    }

    /**
     * Resets the sheet to its loading state before the sheet load (SuspendTask kind 1) runs. The status shows the loading
     * text, the watch button, action row and notice are hidden, and old episode rows are removed.
     */
    public final void cargarFicha(final String id) {
        idActual = id;
        cargaActual = null;
        estado.setText(AppSettings.getString("cine.cargando", "Cargando…"));
        estado.setVisibility(View.VISIBLE);
        ver.setVisibility(View.GONE);
        botones.setVisibility(View.GONE);
        aviso.setVisibility(View.GONE);
        // Old episode rows are removed here so a reload or a season switch starts from an empty
        // list instead of appending to the previous one.
        capitulos.removeAllViews();

        // This SuspendTask is the app.cine.suspend class, passed as a Function2, not the imported
        // app.stream SuspendTask used in onRestart.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) new app.cine.suspend.SuspendTask(this, id, 1));
    }

    /**
     * Shows the 1-based position of videoId, or of any id in otrosIds, in the first featured row
     * that contains one of them. A row without a country gives "#n"; otherwise the "cine.puesto"
     * template is filled and trimmed, so a match at index 2 in a row with country "ES" gives "#3
     * en ES" under the default template. When no row matches, the text is "" and the view is
     * hidden.
     */
    public final void cargarPuesto(String videoId, Collection otrosIds) {
        TextView t = findViewById(R.id.fichaPuesto);
        String texto = "";
        // El primer ranking que contiene el título (o alguno de los otros ids) da el puesto.
        Iterator rankings = ((List) CatalogRepository.INSTANCE.getFeaturedRows()).iterator();
        while (rankings.hasNext()) {
            ProbeConfig ranking = (ProbeConfig) rankings.next();
            Iterator items = ranking.entries.iterator();
            int indice = 0;
            // indice counts the items before the match; if the row runs out it becomes -1 and the
            // outer loop moves to the next row.
            while (true) {
                if (!items.hasNext()) {
                    indice = -1;
                    break;
                }
                CineItem item = (CineItem) items.next();
                if (Objects.equals(item.id, videoId) || otrosIds.contains(item.id)) {
                    break;
                }
                indice++;
            }
            if (indice < 0) {
                continue;
            }
            int puesto = indice + 1;
            if (StringUtils.isBlank(ranking.country)) {
                texto = "#" + puesto;
                break;
            }
            texto = StringsKt.trim(AppSettings.getFormatted("cine.puesto", "#{n} en {pais}",
                    new Pair[] { new Pair("n", puesto), new Pair("pais", ranking.country) })).toString();
            break;
        }
        t.setText(texto);
        // Visibility follows the final text, so a blank result hides the rank view.
        t.setVisibility(StringUtils.isBlank(t.getText()) ? View.GONE : View.VISIBLE);
    }

    /** Anota el capítulo como visto y deja el título primero en el historial, sin repetirlo. */
    public static final void guardarEnHistorial(int indice, CineFichaActivity activity, String fuente,
            Episode episodio, PanelConfig show) {
        DomainRouter.markWatched(activity, fuente, show.id, episodio.id);
        String etiqueta = CatalogRepository.describeEpisode(indice, episodio);
        String showId = show.id;
        // The activity's title wins, and the show's name is used only when nombre is blank.
        String titulo = StringUtils.isBlank(activity.nombre) ? show.name : activity.nombre;
        List nuevo = CollectionsKt.listOf(new FollowEntry(System.currentTimeMillis(), episodio.id, showId, showId,
                titulo, etiqueta, titulo));
        ArrayList historial = CatalogUtils.loadWatchHistory(activity);
        // Every history entry whose serie equals showId is dropped and the new entry is placed
        // first, so each show keeps one entry: [A, B, C] watched on B becomes [newB, A, C].
        ArrayList resto = new ArrayList<>();
        int size = historial.size();
        int i = 0;
        while (i < size) {
            Object o = historial.get(i);
            i++;
            if (!Objects.equals(((FollowEntry) o).serie, showId)) {
                resto.add(o);
            }
        }
        CatalogUtils.saveWatchHistory(activity, CollectionsKt.plus(nuevo, resto));
        // Sync and playback recording run only after the new history has been saved.
        SyncManager.sync(activity);
        CatalogRepository.recordPlayback(activity, episodio.id, showId, titulo, etiqueta);
    }

    /**
     * Sets the Mi lista icon and description from whether id appears in MyListStore's list. When
     * animar is true, the icon pops from 70% to full size over 220 ms with an overshoot.
     */
    public static final void actualizarMiLista(CineFichaActivity activity, String id, boolean animar) {
        List lista = MyListStore.loadList(activity);
        boolean enLista = false;
        if (!lista.isEmpty()) {
            Iterator iterator = lista.iterator();
            while (iterator.hasNext()) {
                if (Objects.equals(((CineItem) iterator.next()).id, id)) {
                    enLista = true;
                    break;
                }
            }
        }
        activity.miLista.setImageResource(enLista ? R.drawable.ic_mi_lista_esta : R.drawable.ic_mi_lista_mas);
        activity.miLista.setContentDescription(enLista ? "Quitar de Mi lista" : "Añadir a Mi lista");
        if (animar) {
            // Cancelling first makes a repeated tap restart the pop from 70% instead of continuing
            // an earlier animation.
            activity.miLista.animate().cancel();
            activity.miLista.setScaleX(0.7F);
            activity.miLista.setScaleY(0.7F);
            activity.miLista.animate().scaleX(1.0F).scaleY(1.0F).setDuration(220L)
                    .setInterpolator(new OvershootInterpolator(2.2F)).start();
        }
    }

    /**
     * Switches between the episodes tab and the other panel according to modoPelicula. The status
     * text shows only on the episodes tab and only when conEstado is true.
     */
    public static final void mostrarPestana(View tabCapitulos, CineFichaActivity activity, View tabOtra,
            boolean conEstado, View panel) {
        tabCapitulos.setSelected(!activity.modoPelicula);
        tabOtra.setSelected(activity.modoPelicula);
        activity.temporada.setVisibility(activity.modoPelicula ? View.GONE : View.VISIBLE);
        activity.capitulos.setVisibility(activity.modoPelicula ? View.GONE : View.VISIBLE);
        activity.estado.setVisibility(!activity.modoPelicula && conEstado ? View.VISIBLE : View.GONE);
        panel.setVisibility(!activity.modoPelicula ? View.GONE : View.VISIBLE);
    }

    /** Carga la imagen en tamaño mínimo para el fondo difuso. */
    public static final Disposable cargarDifuso(ImageView view, String url) {
        ImageLoader loader = Coil.imageLoader(view.getContext());
        ImageRequest.Builder pedido = new ImageRequest.Builder(view.getContext());
        pedido.data(url);
        pedido.target(view);
        // Coil decodes the image at about 24×30 px, so the view shows a heavily downsampled copy
        // of it.
        Size tamano = new Size(new Dimension.Pixels(24), new Dimension.Pixels(30));
        pedido.size(tamano);
        return loader.enqueue(pedido.build());
    }

    /**
     * Sets the play button label and shows both the button and the action row, which cargarFicha
     * hid, then wraps accion in ClickAction kind 2 as the click handler.
     */
    public final void mostrarVer(String texto, Function0 accion) {
        ((TextView) findViewById(R.id.fichaVerTexto)).setText(texto);
        ver.setVisibility(View.VISIBLE);
        botones.setVisibility(View.VISIBLE);
        ver.setOnClickListener(new ClickAction(accion, 2));
    }

    // The name CineActionListener calls densidad by.
    public final float getDensidad() {
        return densidad();
    }

    public final float densidad() {
        // Display density, the number of pixels per dp.
        return getResources().getDisplayMetrics().density;
    }


    /** Play the first episode once when the sheet loads (the next season's "Ver T{n} E1", DispatchTask 5). */
    public boolean autoPlay;

    /** Season ids of the series shown, as the sheet load (SuspendTask 1) reported them. */
    public List temporadas = new ArrayList();

    /**
     * fichaId is ignored, and the given list itself is stored without a copy.
     */
    public final void rememberSeasons(String fichaId, List seasonIds) {
        temporadas = seasonIds;
    }

    /** Same as mostrarVer, under the name the season loader uses. */
    public final void setPlayButton(String texto, Function0 accion) {
        mostrarVer(texto, accion);
    }

    /** Same as densidad. */
    public final float density() {
        return densidad();
    }

    // The season loader's names for the methods above.

    public static final void updateListButton(CineFichaActivity activity, String id, boolean animar) {
        actualizarMiLista(activity, id, animar);
    }

    public static final void playEpisode(int indice, CineFichaActivity activity, String fuente, Episode episodio,
            PanelConfig show) {
        guardarEnHistorial(indice, activity, fuente, episodio, show);
    }

    public static final void selectEpisodesTab(View tabCapitulos, CineFichaActivity activity, View tabOtra,
            boolean conEstado, View panel) {
        mostrarPestana(tabCapitulos, activity, tabOtra, conEstado, panel);
    }

    /**
     * Loads another id in this same activity, which resets the sheet through cargarFicha.
     */
    public final void openSeason(String id) {
        cargarFicha(id);
    }

    /** cargarDifuso under the name PosterLoader calls. */
    public static final Disposable cargarImagen(ImageView view, String url) {
        return cargarDifuso(view, url);
    }
}
