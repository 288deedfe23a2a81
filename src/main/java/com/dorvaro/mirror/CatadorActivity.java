/*
 * Reads a base64 JSON task from the intent and acts on it only when its k2 or k field matches
 * RemoteApi.getLlave(). It then either hands a movie step to PlayerActivity or runs the cleaned
 * steps through CatadorLoader on an IO coroutine. The activity finishes itself on every rejected
 * path, on the movie path and when no step survives cleaning. registrarEvento turns a step's
 * outcome plus device data into a JSON event and sends it with SourceRefreshJob in the background.
 * onDestroy clears pending handler work, stops reproductor and cancels alcance.
 */
package com.dorvaro.mirror;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.util.Objects;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.Charsets;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.SupervisorKt;

import app.stream.CatadorLoader;
import app.stream.DeviceInfo;
import app.stream.RemoteApi;
import app.stream.SourceRefreshJob;
import app.stream.StreamRacer;
import app.checks.Checks;
import app.mirror.tasks.StringUtils;


/**
 * Banco de pruebas remoto del reproductor. Recibe una tarea por el extra `t`
 * (JSON en base64 url-safe) y solo la atiende si trae la llave correcta. Si el primer
 * paso es una película abre PlayerActivity en ese modo; si no, limpia los pasos y los
 * ejecuta en segundo plano con CatadorLaunchCoroutine.
 */
public final class CatadorActivity extends Activity {
    public StreamRacer reproductor;
    /**
     * Main-thread handler; onDestroy removes all of its pending callbacks.
     */
    public final Handler manejador = new Handler(Looper.getMainLooper());
    /**
     * SupervisorJob keeps one failing child from cancelling the others; the scope runs on the main
     * thread and is cancelled in onDestroy.
     */
    public final CoroutineScope alcance = CoroutineScopeKt.CoroutineScope(
            SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));

    @Override
    public final void onCreate(Bundle instanciaGuardada) {
        super.onCreate(instanciaGuardada);
        String tareaB64 = getIntent().getStringExtra("t");
        // A missing or blank extra ends the activity at once.
        if (tareaB64 == null || StringUtils.isBlank(tareaB64)) {
            Log.d("MisStreams", "CATADOR sin tarea (falta --es t)");
            finish();
            return;
        }
        JSONObject tarea;
        try {
            // Base64 decoding errors (IllegalArgumentException) and JSON parsing errors
            // (JSONException) both fall into the catch below.
            byte[] bytes = Base64.decode(tareaB64, Base64.URL_SAFE);
            tarea = new JSONObject(new String(Objects.requireNonNull(bytes), Charsets.UTF_8));
        } catch (Exception e) {
            String msg = e.getMessage();
            Log.d("MisStreams", "CATADOR tarea ilegible: " + (msg != null ? msg : "?"));
            finish();
            return;
        }
        // The task passes if either key field matches.
        if (!Checks.equal(tarea.optString("k2"), RemoteApi.getLlave())
                && !Checks.equal(tarea.optString("k"), RemoteApi.getLlave())) {
            // Llave incorrecta (o ausente) → no se hace nada.
            Log.d("MisStreams", "CATADOR llave incorrecta → no hago nada");
            finish();
            return;
        }
        JSONArray pasos = tarea.optJSONArray("pasos");
        // A missing pasos array counts as empty.
        if (pasos == null) pasos = new JSONArray();
        if (pasos.length() == 0) {
            Log.d("MisStreams", "CATADOR tarea sin pasos");
            finish();
            return;
        }
        // Only the first step decides movie mode, and only when its m field is "pelicula"; later
        // steps are never checked for it.
        JSONObject pelicula = pasos.optJSONObject(0);
        if (pelicula != null && !Checks.equal(pelicula.optString("m"), "pelicula")) {
            pelicula = null;
        }
        if (pelicula != null) {
            // Tarea de película: abre PlayerActivity con los datos del primer paso.
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("mode", "pelicula");
            // A leading "vod:" is removed when present, so "vod:123" becomes "123".
            intent.putExtra("vodId", StringUtils.removePrefix(pelicula.optString("u"), "vod:"));
            String serie = pelicula.optString("serie");
            // Blank series values are not passed on at all.
            if (StringUtils.isBlank(serie)) serie = null;
            if (serie != null) intent.putExtra("serie", serie);
            intent.putExtra("titulo", tarea.optString("nombre", "Prueba de película"));
            if (pelicula.has("posicion")) intent.putExtra("posicion", pelicula.optLong("posicion"));
            JSONObject pase = pelicula.optJSONObject("pase");
            if (pase != null) intent.putExtra("pase", pase.toString());
            // Pista de subtítulos pedida por la tarea.
            if (pelicula.has("subs")) intent.putExtra("subs", pelicula.optString("subs"));
            // Tope de duración en segundos, acotado entre 30 y 7200.
            intent.putExtra("tope_s", RangesKt.coerceIn(tarea.optInt("seg", 600), 30, 7200));
            String vodId = intent.getStringExtra("vodId");
            Log.d("MisStreams", "CATADOR película " + (vodId != null ? StringUtils.truncate(vodId, 8) : null) + "… → modo película");
            // SINGLE_TOP with CLEAR_TOP reuses a PlayerActivity already in the task and clears
            // activities above it, instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // Each step is rebuilt with only known fields: f, m and u always, r and fa only when
        // non-blank, x and p only when true. Entries that are not objects, or that have a blank u,
        // are dropped.
        JSONArray pasosSeguros = new JSONArray();
        try {
            for (int i = 0; i < pasos.length(); i++) {
                JSONObject p = pasos.optJSONObject(i);
                if (p == null) continue;
                String u = p.optString("u");
                if (StringUtils.isBlank(u)) continue;
                JSONObject limpio = new JSONObject()
                        .put("f", p.optString("f")).put("m", p.optString("m")).put("u", u);
                String r = p.optString("r");
                if (!StringUtils.isBlank(r)) limpio.put("r", r);
                String fa = p.optString("fa");
                if (!StringUtils.isBlank(fa)) limpio.put("fa", fa);
                if (p.optBoolean("x")) limpio.put("x", true);
                if (p.optBoolean("p")) limpio.put("p", true);
                pasosSeguros.put(limpio);
            }
        } catch (JSONException e) {
            // JSONObject.put declares the checked JSONException; relanzar passes it on unchanged
            // without wrapping it.
            throw relanzar(e);
        }
        // If every step was dropped, there is nothing to run.
        if (pasosSeguros.length() == 0) {
            finish();
            return;
        }
        String tareaId = tarea.optString("id");
        String nombre = tarea.optString("nombre", "Prueba del banco");
        boolean carrera = tarea.optBoolean("carrera", false);
        Log.d("MisStreams", "CATADOR tarea=" + tareaId + " pasos=" + pasosSeguros.length()
                + " carrera=" + carrera + " → " + nombre);
        // The loader runs on a new IO scope, separate from alcance, and gets this activity, the
        // task fields and the cleaned steps.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> new CatadorLoader(0, tareaId, carrera, this, nombre, pasosSeguros, tarea).run((kotlin.coroutines.Continuation) continuation));
    }

    @Override
    public final void onDestroy() {
        // A null token removes every pending callback and message, so delayed work can't reach the
        // destroyed activity.
        manejador.removeCallbacksAndMessages(null);
        if (reproductor != null) {
            reproductor.stopSession("");
        }
        reproductor = null;
        CoroutineScopeKt.cancel(alcance, null);
        super.onDestroy();
    }

    /**
     * Builds one event with evento, url and motivo passed through StringUtils.truncate with limits
     * of 70, 150 and 120, and adds the device JSON from DeviceInfo. tarea is stored under
     * "catador" and inicio under "fuente". The serialized event goes with tareaId to
     * SourceRefreshJob on a new IO scope.
     */
    public final void registrarEvento(String tareaId, String tarea, String evento, String inicio,
                                 String modo, String url, String motivo, String paso, boolean yaVeia) {
        try {
            JSONObject aparato = DeviceInfo.buildDeviceJson(this);
            String evento_ = new JSONObject()
                    .put("evento", StringUtils.truncate(evento, 70))
                    .put("fuente", inicio).put("modo", modo)
                    .put("url", StringUtils.truncate(url, 150))
                    .put("motivo", StringUtils.truncate(motivo, 120))
                    .put("catador", tarea).put("paso", paso).put("ya_veia", yaVeia)
                    .put("aparato", aparato).toString();
            Log.d("MisStreams", "CATADOR tarea=" + tarea + " → " + motivo + " (" + inicio + ")");
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new SourceRefreshJob(tareaId, evento_, null, 0));
        } catch (JSONException e) {
            throw relanzar(e);
        }
    }

    /** Relanza la excepción tal cual, sin declararla. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException relanzar(Throwable error) throws T {
        throw (T) error;
    }
}
