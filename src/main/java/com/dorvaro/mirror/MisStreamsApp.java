/*
 * Initialises the process: it installs the crash handler and lifecycle callbacks, then starts a
 * low-priority daemon thread. It then restores saved state into static fields: the settings and
 * remote config from JSON files in filesDir, plus the stored notice, learned entries, last good
 * host, pinned addresses and suspect hosts from SharedPreferences. Afterwards it replaces
 * process-wide networking defaults (proxy selector, HTTPS hostname verifier, pinning), registers
 * network and screen watchers behind an atomic flag, and starts a second thread. Every read of
 * persisted data swallows its own exceptions, so corrupt or missing files leave the defaults in
 * place.
 */
package com.dorvaro.mirror;

import app.util.CollectionUtils;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import app.stream.NetworkWatcher;

import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;

import kotlin.ranges.RangesKt;
import lector.LectorState;

import app.stream.SyncManager;
import app.stream.AppLifecycleCallbacks;
import app.stream.AppSettings;
import app.stream.BlackBoxRecorder;
import app.stream.CrashReporterHandler;
import app.stream.DohResolver;
import app.stream.DomainRouter;
import app.stream.ForegroundTracker;
import app.stream.HostnameVerifierHolder;
import app.stream.MisStreamsSigner;
import app.stream.Notice;
import app.stream.RemoteApi;
import app.stream.ScreenStateReceiver;
import app.stream.ScreenTracker;
import app.stream.SecureDnsProxySelector;
import app.stream.StartupTask2;
import app.stream.StreamEndpoint;
import app.stream.StreamHelper;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import java.io.File;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/** Arranque de la app. */
public final class MisStreamsApp extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is handed to the new one, which replaces it for every
        // thread.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporterHandler(this, crashHandler));
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(0));
        // The tracker of the screen on view (ActivityTracker): where the server's prompts and breaks show.
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(1));
        Thread reanudar = new Thread(new StartupTask2(this, 0));
        reanudar.setPriority(Thread.MIN_PRIORITY);
        // Daemon at minimum priority, so this thread does not keep the process alive or compete
        // with the UI thread. It starts before the saved state below is loaded.
        reanudar.setDaemon(true);
        reanudar.start();

        // Guarda el Context de la app.
        RemoteApi.attach(getApplicationContext());

        // ── Datos guardados en local. ──
        File filesDir = getFilesDir();
        AppSettings.filesDir = filesDir;
        // ajustes.json
        try {
            File f = new File(AppSettings.filesDir, "ajustes.json");
            // A missing file becomes an empty string, so AppSettings is only changed when the file
            // exists and is non-empty; a JSON error is caught and ignored.
            if (!f.exists()) f = null;
            String t = f != null ? FilesKt.readText(f, Charsets.UTF_8) : null;
            if (t == null) t = "";
            if (t.length() > 0) { AppSettings.settings = new JSONObject(t); AppSettings.settingsJson = t; }
        } catch (Exception e) { /* ignora */ }
        // sky_config.json: config remota guardada (si aún no hay una cargada).
        try {
            File f = new File(AppSettings.filesDir, "sky_config.json");
            if (!f.exists()) f = null;
            String t = f != null ? FilesKt.readText(f, Charsets.UTF_8) : null;
            if (t == null) t = "";
            // The saved config is applied only when RemoteApi has no config yet, so one already
            // loaded is not overwritten by the older file.
            if (t.length() > 0 && RemoteApi.config == null) {
                RemoteApi.applyConfig(new JSONObject(t));
                AppSettings.lastSaved = t;
            }
        } catch (Exception e) { /* ignora */ }

        Context applicationContext = getApplicationContext();
        DomainRouter.appContext = applicationContext;
        MisStreamsSigner.context = applicationContext;

        // Aviso guardado del sello
        SharedPreferences selloPrefs = applicationContext.getSharedPreferences("sello", 0);
        String aviso = selloPrefs.getString("aviso", "");
        // parseNotice returns a pair whose first element may be null, e.g. for the empty default
        // string; only a non-null notice is applied.
        Notice notice = (Notice) MisStreamsSigner.parseNotice(aviso == null ? "" : aviso).getFirst();
        if (notice != null) {
            MisStreamsSigner.applyNotice(notice);
        }

        SharedPreferences redPrefs = applicationContext.getSharedPreferences("misstreams", 0);
        String aprendidas = redPrefs.getString("puertas_aprendidas", "");
        DomainRouter.remoteEntries = DomainRouter.parseEntries(aprendidas == null ? "" : aprendidas);
        String mejor = redPrefs.getString("puerta_buena", "");
        if (mejor == null) mejor = "";
        // With no stored timestamp the default 0 makes the elapsed time the whole epoch time, far
        // past the window, so no host is restored.
        long transcurridoMs = System.currentTimeMillis() - redPrefs.getLong("puerta_buena_ms", 0L);
        // Arranca con la mejor que funcionó la última vez, pero solo mientras sea reciente (6 h)
        // y exista en la lista.
        if (mejor.length() > 0 && 0L <= transcurridoMs && transcurridoMs <= 21_600_000L) {
            ArrayList<StreamEndpoint> candidatas = DomainRouter.getCandidates();
            if (!candidatas.isEmpty()) {
                Iterator<StreamEndpoint> iterator = candidatas.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        if (iterator.next().url.equals(mejor)) {
                            // The remembered host is adopted only if a current candidate has
                            // exactly that URL; retryAtMs is cleared at the same time.
                            DomainRouter.activeHost = mejor;
                            DomainRouter.retryAtMs = 0L;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        // Direcciones fijadas y hosts sospechosos guardados, solo los que no han caducado.
        DohResolver.app = this;
        try {
            String fijadosJson = getSharedPreferences("nombres_cifrados", 0).getString("fijados", "{}");
            JSONObject fijados = new JSONObject(fijadosJson == null ? "{}" : fijadosJson);
            long currentTimeMillis = System.currentTimeMillis();
            Iterator<String> iterator = fijados.keys();
            while (iterator.hasNext()) {
                String host = iterator.next();
                JSONObject entrada = fijados.optJSONObject(host);
                if (entrada == null) {
                    continue;
                }
                // A missing "hasta" reads as 0, which is never after now, so such an entry is
                // skipped.
                long hasta = entrada.optLong("hasta");
                JSONArray ips = entrada.optJSONArray("ips");
                Collection collection;
                if (ips != null) {
                    // Copies the "ips" array into a list index by index, presizing it from the
                    // range.
                    IntRange range = LectorState.until(0, ips.length());
                    ArrayList list = new ArrayList<>(CollectionUtils.sizeOrDefault(range, 10));
                    collection = list;
                    Iterator rangeIterator = range.iterator();
                    while (((IntProgressionIterator) rangeIterator).hasNext()) {
                        list.add(ips.optString(((IntProgressionIterator) rangeIterator).nextInt()));
                    }
                } else {
                    collection = EmptyList.INSTANCE;
                }
                // Only entries that are unexpired and have at least one address are cached, as a
                // pair of the addresses and their expiry time.
                if (hasta > currentTimeMillis && !collection.isEmpty()) {
                    Long caduca = hasta;
                    DohResolver.answerCache.put(host, new Pair(collection, caduca));
                }
            }
            String sospechososJson = getSharedPreferences("nombres_cifrados", 0).getString("sospechosos", "{}");
            JSONObject sospechosos = new JSONObject(sospechososJson != null ? sospechososJson : "{}");
            Iterator<String> iterator1 = sospechosos.keys();
            while (iterator1.hasNext()) {
                String host = iterator1.next();
                // The value stored per suspect host is its expiry time; expired or non-numeric
                // values (read as 0) are skipped.
                if (sospechosos.optLong(host) > currentTimeMillis) {
                    DohResolver.suspects.put(host, sospechosos.optLong(host));
                }
            }
        } catch (Exception e) { /* ignora */ }

        // Selector de proxy propio, salvo que la propiedad de depuración lo desactive.
        if (!MisStreamsSigner.getSystemProperty("debug.misstreams.sin_dns_cifrado").equals("1")) {
            ProxySelector selector = ProxySelector.getDefault();
            // The selector that was default until now is passed to the new one, which becomes the
            // default for the whole process.
            ProxySelector.setDefault(new SecureDnsProxySelector(selector));
        }

        // Instala una sola vez el verificador de hostnames propio.
        synchronized (HostnameVerifierHolder.lock) {
            if (!HostnameVerifierHolder.installed) {
                HostnameVerifierHolder.installed = true;
                HttpsURLConnection.setDefaultHostnameVerifier(HostnameVerifierHolder.verifier);
            }
        }
        StreamHelper.lockD.installPinning();
        registerActivityLifecycleCallbacks(ForegroundTracker.INSTANCE);
        registerActivityLifecycleCallbacks(SyncManager.INSTANCE);
        {
            // compareAndSet lets only the first caller to flip the flag register the network
            // callback, screen tracker and receiver.
            if (BlackBoxRecorder.fixCompleted.compareAndSet(false, true)) {
                try {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(ConnectivityManager.class);
                    NetworkWatcher cb = new NetworkWatcher();
                    cb.lastNetwork = "";
                    // Any failure to register, for example a missing service, is swallowed, and
                    // the screen registrations below still run.
                    cm.registerDefaultNetworkCallback(cb);
                } catch (Exception e) { /* sin callback no pasa nada */ }
                registerActivityLifecycleCallbacks(new ScreenTracker());
                // Registro directo SCREEN_OFF/ON.
                try {
                    IntentFilter sf = new IntentFilter();
                    sf.addAction(Intent.ACTION_SCREEN_OFF);
                    sf.addAction(Intent.ACTION_SCREEN_ON);
                    // SCREEN_OFF and SCREEN_ON are only delivered to receivers registered at
                    // runtime, and RECEIVER_NOT_EXPORTED keeps other apps from sending to this
                    // receiver.
                    ContextCompat.registerReceiver(this, new ScreenStateReceiver(), sf, ContextCompat.RECEIVER_NOT_EXPORTED);
                } catch (Exception e) { /* ignora */ }
            }
        }
        // Unlike the first thread, this one keeps normal priority and is not a daemon, and it
        // starts after all saved state above is loaded.
        Thread cazaPuertas = new Thread(new StartupTask2(this, 1));
        cazaPuertas.start();
    }
}
