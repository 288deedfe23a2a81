/*
 * Plays one recording's parts with Media3 ExoPlayer, shows its league and date, offers a chip per
 * part, and lists the other recordings for switching. onCreate builds the player and launches a
 * coroutine with the intent's "clave"; showGrabado is the single entry that switches recording or
 * part, rebuilding the chips and list and loading the HLS source. The part's position is stored in
 * the "grabado_posiciones" preferences, keyed by its file name. It is written by guardarPosicion,
 * which must run before grabado and partIndex change, and it is read back in showGrabado to
 * resume.
 */
package com.dorvaro.mirror;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.ui.PlayerView;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.bridge.ConfigResponse;

import c1.y_2;

import app.catalog.util.CatalogUtils;


import holders.HolderFactory;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.ViewCompat;

import androidx.media3.common.MediaItem;

import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.source.MediaSource;
import app.stream.StreamHelper;

import kotlin.ranges.RangesKt;
import lector.LectorState;

import app.stream.AccountManager;
import app.stream.BackgroundTask2;
import app.stream.BackgroundTask3;
import app.stream.ClickDispatcher;
import app.stream.DomainRouter;
import app.stream.ExpiryNotifier;
import app.stream.GrabadoInsetsListener;
import app.stream.ItemClickListener;
import app.stream.MatchFormatter;
import app.stream.PlaybackStateListener;
import app.stream.Recording;
import app.stream.Recording2;

import app.ui.DeferredTask;

import kotlin.text.StringsKt;

import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;


import java.util.ArrayList;
import java.util.List;
import app.mirror.tasks.StringUtils;
import app.util.ArrayUtils;
import app.util.ListUtils;

/** Reproductor de una grabación (Media3): partes en chips y lista de las demás grabadas.
 *  Guarda la posición por archivo y, al reabrir, sigue donde lo dejaste. */
public final class GrabadoActivity extends AppCompatActivity {

    public PlayerView video;
    public ExoPlayer player;
    public Recording grabado;
    public int partIndex;
    /**
     * Starts as an empty list, not null, so the other-recordings section stays hidden until a list
     * is assigned.
     */
    public List<Recording> grabados = EmptyList.INSTANCE;
    public View debajo;
    /**
     * Read only in onConfigurationChanged: when true, returning to portrait skips the delayed task
     * posted on the video view.
     */
    public boolean fullLocked = false;

    // Guardado periódico de la posición (y al parar)
    /** Part shown when the intent gives none. */
    public static final int DEFAULT_PART = 0;
    /**
     * Main-looper handler that carries guardadorPosicion; it is posted in onStart and its
     * callbacks are removed in onStop.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String archivoActual;

    public final DeferredTask guardadorPosicion = new DeferredTask(20, this);

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(CatalogUtils.wrapContext(newBase));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view is full-screen exactly when the new orientation is landscape; portrait and
        // undefined orientations both restore the normal layout.
        boolean horizontal = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        aplicarPantallaCompleta(horizontal);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !fullLocked) {
            View view = video;
            // The task is posted on the video view with a 1.5 s delay, so it runs on the UI thread
            // after the rotation has settled.
            view.postDelayed(new BackgroundTask2(1, this), 1500L);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing here returns before setContentView, so video, debajo and player remain null;
        // onDestroy and guardarPosicion both check player for null.
        if (AccountManager.status(this).requiresAttention()) {
            ExpiryNotifier.showExpiredToast(this, AccountManager.status(this));
            finish();
            return;
        }
        setContentView(R.layout.activity_grabado);
        View view = findViewById(R.id.video);
        this.video = (PlayerView) view;
        View view2 = findViewById(R.id.debajo);
        this.debajo = view2;

        ExoPlayer exo = new ExoPlayer.Builder(this).build();
        PlayerView video = this.video;
        video.setPlayer(exo);
        this.player = exo;
        // Playback events from the new player are routed back to this activity through the
        // listener built with it.
        exo.addListener(new PlaybackStateListener(this, 0));

        // Botón de pantalla completa del controlador
        PlayerView video2 = this.video;
        video2.setFullscreenButtonClickListener(new GrabadoInsetsListener(this));

        getOnBackPressedDispatcher().addCallback(this, new y_2(5, this, false));

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.raiz), new GrabadoInsetsListener(this));

        // Orientación inicial
        aplicarPantallaCompleta(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        // With no "clave" extra the activity finishes. The player already built is released in
        // onDestroy.
        String clave = getIntent().getStringExtra("clave");
        if (clave == null) {
            finish();
        } else {
            int parte = getIntent().getIntExtra("parte", 0);
            // partIndex is set before the coroutine is launched, so the requested part is in place
            // when the coroutine runs; a missing "parte" extra gives 0.
            this.partIndex = parte;
            // Launched in the lifecycle scope, so the coroutine is cancelled when the activity is
            // destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BackgroundTask3(this, clave, null));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ExoPlayer cutter = this.player;
        // Nulling the player after release makes guardarPosicion and showGrabado return early if
        // they are reached after destruction.
        if (cutter != null) cutter.release();
        this.player = null;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // tic periódico de guardado de posición
        handler.postDelayed(guardadorPosicion, 10000L);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The position is saved before the periodic callback is removed and playback is paused.
        // Pausing with setPlayWhenReady(false) keeps the player at that position for the next
        // onStart.
        guardarPosicion();
        handler.removeCallbacks(guardadorPosicion);
        ExoPlayer player = this.player;
        if (player != null) player.setPlayWhenReady(false);
    }

    /** Apaisado → solo el vídeo a pantalla completa (barras ocultas, muestra al tocar). */
    public final void aplicarPantallaCompleta(boolean full) {
        View view = this.debajo;
        view.setVisibility(full ? View.GONE : View.VISIBLE);
        // Tamaño según la orientación
        int ancho = getResources().getDisplayMetrics().widthPixels;
        View view2 = this.video;
        android.view.ViewGroup.LayoutParams lp = view2.getLayoutParams();
        // Full-screen uses MATCH_PARENT (-1). Otherwise the height is 16:9 from the screen width
        // with integer division, e.g. 1080 px wide gives 1080*9/16 = 607 px.
        lp.height = full ? -1 : (ancho * 9) / 16;
        view2.setLayoutParams(lp);

        Window ventana = getWindow();
        // The insets controller acts on the window and its decor view.
        WindowInsetsControllerCompat c = new WindowInsetsControllerCompat(ventana, getWindow().getDecorView());
        // The decor view fits system windows only when not full-screen, so the video can draw
        // under the hidden bars.
        HolderFactory.setDecorFits(getWindow(), !full);
        if (full) { c.hide(WindowInsetsCompat.Type.systemBars()); c.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE); } else { c.show(7); }
        // Insets are re-dispatched to the root so the insets listener set in onCreate recomputes
        // padding for the new bar state.
        ViewCompat.requestApplyInsets(findViewById(R.id.raiz));
    }

    /** Guarda la posición actual (mientras dura la grabación). */
    public final void guardarPosicion() {
        ExoPlayer player = this.player;
        if (player == null) return;
        Recording g = this.grabado;
        if (g == null) return;
        List<Recording2> partes = g.parts;
        // An out-of-range partIndex yields null instead of throwing, so nothing is saved.
        Recording2 parte = (Recording2) ListUtils.getOrNull(partIndex, partes);
        if (parte == null) return;
        String archivo = parte.file;
        // Nothing is written once playback has ended (state 4, STATE_ENDED) or while the position
        // is 0 or less, so a finished or unstarted part keeps its earlier saved value.
        if (player.getPlaybackState() == 4 || player.getCurrentPosition() <= 0) return;
        getSharedPreferences("grabado_posiciones", 0).edit().putLong(archivo, player.getCurrentPosition()).apply();
    }

    /** Abre la parte [index] de [g]: marca el chip, actualiza la lista de grabadas y reproduce, reanudando si hay posición guardada. */
    public final void showGrabado(Recording g, int index) {
        // Must run before grabado and partIndex are reassigned. Otherwise the old part's playback
        // position would be stored under the new part's file key.
        guardarPosicion();
        grabado = g;
        // Clamps the requested part to the valid range: with 3 parts, index 5 becomes 2 and -1
        // becomes 0.
        int indice = LectorState.coerceIn(index, 0, g.parts.size() - 1);
        partIndex = indice;

        ((TextView) findViewById(R.id.titulo)).setText(g.title);

        // Logo de la competición
        ImageView logo = (ImageView) findViewById(R.id.ligaLogo);
        Integer dp = MatchFormatter.loadTeamLogo(g, logo, null, 24f, 30f, 30f);
        // A logo left GONE is turned INVISIBLE so it keeps its space and the league text stays
        // aligned.
        if (logo.getVisibility() != View.VISIBLE) logo.setVisibility(View.INVISIBLE);
        // Competición + fase
        String ligaFas = MatchFormatter.buildSubtitle(this, g, dp);
        ((TextView) findViewById(R.id.ligaNombre)).setText(StringUtils.isBlank(g.league) ? "Partido grabado" : g.league);
        // Builds the line from the subtitle text after its first " · " and the formatted date.
        // Blank pieces are dropped by the loop below, so a subtitle without the separator shows
        // only the date.
        Iterable iterable = ArrayUtils.listOf(new String[]{StringUtils.substringAfter(ligaFas, " \u00b7 ", ""), MatchFormatter.formatDate(g.date)});
        ArrayList arrayList = new ArrayList();
        for (Object t : iterable) {
            if (!StringUtils.isBlank((String) t)) {
                arrayList.add(t);
            }
        }
        ((TextView) findViewById(R.id.ligaPais)).setText(CollectionsKt.joinToString(arrayList, " \u00b7 ", "", "", -1, "...", null));

        // Chips de partes (si el partido tiene más de una)
        LinearLayout partes = (LinearLayout) findViewById(R.id.partes);
        partes.removeAllViews();
        List<Recording2> partes2 = g.parts;
        // A recording with a single part shows no chip row at all.
        partes.setVisibility(partes2.size() > 1 ? View.VISIBLE : View.GONE);
        if (partes2.size() > 1) {
            float densidad = getResources().getDisplayMetrics().density;
            for (int nextInt : ArrayUtils.indices(partes2)) {
                TextView pill = new TextView(this);
                pill.setText("Parte " + (nextInt + 1));
                pill.setTextSize(14f);
                pill.setTextColor(getColorStateList(R.color.chip_filtro_texto));
                pill.setBackgroundResource(R.drawable.chip_filtro);
                // Padding converted from dp to px; at density 2.75 that is 44 px horizontally and
                // 22 px vertically, and the 8 dp value is reused as the end margin.
                int i = (int) (16 * densidad);
                int i2 = (int) (8 * densidad);
                pill.setPadding(i, i2, i, i2);
                // Only the chip matching the clamped partIndex is selected, which drives the
                // state-based text colour and background.
                pill.setSelected(nextInt == partIndex);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                lp.setMarginEnd(i2);
                pill.setLayoutParams(lp);
                pill.setOnClickListener(new ItemClickListener(nextInt, this, g));
                partes.addView(pill);
            }
        }

        // Lista de las demás grabadas (resaltando la actual, con datos a la izquierda y logo a la derecha)
        LinearLayout lista = (LinearLayout) findViewById(R.id.lista);
        lista.removeAllViews();
        List<Recording> demasGrabados = grabados;
        // The heading and list appear only if at least one recording has a key different from the
        // current one; a list holding only the current recording stays hidden.
        boolean visible = demasGrabados != null && demasGrabados.isEmpty() ? false :
                demasGrabados.stream().anyMatch(r -> !HolderFactory.keyOf(r).equals(HolderFactory.keyOf(g)));
        findViewById(R.id.tituloLista).setVisibility(visible ? View.VISIBLE : View.GONE);
        View aCentrar = null;
        if (visible) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (Recording gi : grabados) {
                List<Recording2> partesGi = gi.parts;
                // The current row is found by comparing keys, not object identity, so an equal
                // recording from a fresh list is still highlighted.
                boolean actual = HolderFactory.keyOf(gi).equals(HolderFactory.keyOf(g));
                View fila = inflater.inflate(R.layout.item_grabado_fila, lista, false);
                ((TextView) fila.findViewById(R.id.equipos)).setText(gi.title);
                ImageView logo2 = (ImageView) fila.findViewById(R.id.logo);
                MatchFormatter.loadTeamLogo(gi, logo2, (TextView) fila.findViewById(R.id.logoTexto), 38f, 70f, 48f);
                String sufijo = partesGi.size() > 1 ? " \u00b7 " + partesGi.size() + " partes" : "";
                TextView sub = (TextView) fila.findViewById(R.id.sub);
                // The date is cut before its first " de 20", dropping a trailing year-like suffix;
                // when the marker is absent the whole formatted date is kept.
                Iterable iterable2 = CollectionsKt.listOf(new String[]{StringsKt.substringBefore(MatchFormatter.formatDate(gi.date), " de 20", MatchFormatter.formatDate(gi.date)), gi.league});
                ArrayList arrayList2 = new ArrayList();
                for (Object t2 : iterable2) {
                    if (!StringUtils.isBlank((String) t2)) {
                        arrayList2.add(t2);
                    }
                }
                // The part count is appended only for multi-part recordings, e.g. " · 3 partes".
                sub.setText(CollectionsKt.joinToString(arrayList2, " \u00b7 ", "", "", -1, "...", null).concat(sufijo));
                if (actual) {
                    // Resalta la fila actual: recuadro de datos + fondo alrededor del logo
                    ((View) logo2.getParent()).setBackgroundResource(R.drawable.baldosa_elegida_logo);
                    fila.findViewById(R.id.datosFila).setBackgroundResource(R.drawable.baldosa_elegida);
                    sub.setTextColor(0xD9FFFFFF);
                    // The last current row found is the one scrolled to.
                    aCentrar = fila;
                } else {
                    // Only the other rows get a click listener, so tapping the current recording
                    // does nothing.
                    fila.setOnClickListener(new ClickDispatcher(this, 11, gi));
                }
                lista.addView(fila);
            }
            // Tras maquetar, lleva la lista a la grabada actual
            NestedScrollView desliza = (NestedScrollView) findViewById(R.id.desliza);
            if (aCentrar != null) {
                // Posted so the scroll runs after the new rows have been laid out and their
                // positions are known.
                desliza.post(new ConfigResponse(aCentrar, 22, desliza));
            }
        }

        // Reproducir la parte elegida
        Recording2 parteActual = partes2.get(indice);
        ExoPlayer exo = this.player;
        // After onDestroy the texts and lists are still updated, but nothing is loaded into a
        // player.
        if (exo == null) return;
        String urlBase = DomainRouter.resolveBaseUrl(this);
        String archivo = parteActual.file;
        // The file name is URI-encoded before it is appended, e.g. "final 2.m3u8" becomes
        // "final%202.m3u8".
        MediaSource msi = StreamHelper.buildHlsSource(MediaItem.fromUri(urlBase + "/grabaciones/" + Uri.encode(archivo)));
        // The position is reset to the default; the seek below sets the saved one.
        exo.setMediaSource(msi, true);
        long guardado = getSharedPreferences("grabado_posiciones", 0).getLong(archivo, 0L);
        // Resumes only past 30 s (30000 ms); a saved 25 s position starts from the beginning, as
        // does a file with no entry (0).
        if (guardado > 30000) {
            exo.seekTo(guardado);
            Toast.makeText(this, "Sigues donde lo dejaste", 0).show();
        }
        this.archivoActual = archivo;
        exo.prepare();
        exo.setPlayWhenReady(true);
    }

    /** Key of the saved position of the part on screen (its file name, as guardarPosicion uses), or null. */
    public final String positionKey() {
        Recording g = this.grabado;
        if (g == null) return null;
        Recording2 parte = (Recording2) CollectionsKt.getOrNull(g.parts, partIndex);
        // Uses the same grabado and partIndex lookup as guardarPosicion, so it returns the key
        // that method writes.
        return parte != null ? parte.file : null;
    }
}
