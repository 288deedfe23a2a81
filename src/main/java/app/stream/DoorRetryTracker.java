/*
 * Tracks a failure count for each source id, which decides whether a door may be used, and
 * throttles a background refresh of those counts. refreshDoors seeds counts for enabled sources
 * and wipes all state when the network type changes. It launches a BackgroundTask only when no
 * refresh is flagged and the last check on the same network is older than the validity window.
 * isDoorAvailable reads the same map while holding the same lock on doorStates.
 */
package app.stream;

import android.content.Context;
import android.os.SystemClock;

import app.cine.suspend.BackgroundTask;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Puertas del motor: fallos por fuente y refresco en segundo plano, que solo se
 * repite si cambia la red o caduca la última comprobación.
 */
public abstract class DoorRetryTracker {

    /**
     * Lock object for all the static state here; refreshDoors also clears it when the network
     * changes.
     */
    public static final HashMap doorStates = new HashMap<>();
    /**
     * Maps a source id to its failure count; a door is usable while its count is below
     * maxBadDoors().
     */
    public static final HashMap doorFailures = new HashMap<>();

    /**
     * Network type of the last launched refresh. It stays empty until the first launch, so the
     * first call never counts as a network change.
     */
    public static String lastNetwork = "";
    public static boolean refreshing = false;
    /**
     * elapsedRealtime of the last launch, or 0 when no cooldown is running.
     */
    public static long cooldownStartMs = 0;

    // Umbral de puertas malas, entre 1 y 10 (por defecto 2).
    public static int maxBadDoors() {
        Set props = EngineSettings.probeModes;
        AppSettings appSettings = AppSettings.INSTANCE;
        return (int) AppSettings.getLong("motor.puertas_malas", 2, 1L, 10L);
    }

    // Tope por puerta en ms, entre 300 y 10000 (por defecto 1500).
    public static long doorTimeoutMs() {
        Set props = EngineSettings.probeModes;
        AppSettings appSettings = AppSettings.INSTANCE;
        return AppSettings.getLong("motor.puertas_tope_ms", 1500, 300L, 10000L);
    }

    public static void refreshDoors(Context ctx, String target, List sources, androidx.lifecycle.LifecycleCoroutineScope lifecycle) {
        target.getClass();
        if (sources.isEmpty()) return;

        String ntype = DeviceInfo.getNetworkType(ctx);
        long now = SystemClock.elapsedRealtime();

        synchronized (doorStates) {
            for (DoorEntry s : (List<DoorEntry>) sources) {
                if (!s.enabled) continue;
                // A new enabled source starts at the threshold, so isDoorAvailable reports it
                // unavailable while that count stands; with the default of 2, the test 2 < 2
                // fails.
                if (doorFailures.get(s.id) == null) doorFailures.put(s.id, maxBadDoors());
            }
            // Seeding happens before this check, so sources that appear while a refresh is flagged
            // still get an entry.
            if (refreshing) return;
            // A change away from a known network drops all states and reseeds every enabled
            // source. Zeroing cooldownStartMs makes the window check below pass straight through.
            if (lastNetwork.length() > 0 && !ntype.equals(lastNetwork)) {
                doorStates.clear();
                doorFailures.clear();
                for (DoorEntry s : (List<DoorEntry>) sources) {
                    if (!s.enabled) continue;
                    doorFailures.put(s.id, maxBadDoors());
                }
                cooldownStartMs = 0;
            }
            if (ntype.equals(lastNetwork) && cooldownStartMs > 0) {
                Set props = EngineSettings.probeModes;
                AppSettings appSettings = AppSettings.INSTANCE;
                // The window comes from motor.puertas_vale_ms, default 600000 ms, range 0 to
                // 3600000. For example, a last start at 1000000 and now at 1300000 gives 300000 <
                // 600000, so no refresh starts.
                if (now - cooldownStartMs < AppSettings.getLong("motor.puertas_vale_ms", 600000L, 0L, 3600000L)) return;
            }
            // The flag and timestamps are set inside the lock before the launch, so a concurrent
            // call sees refreshing and stops early.
            refreshing = true;
            lastNetwork = ntype;
            cooldownStartMs = now;
        }
        // Launched outside the lock on the caller's lifecycle scope, with the network type
        // captured at the start of this call.
        kotlinx.coroutines.BuildersKt.launch(lifecycle, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new BackgroundTask(sources, ctx, target, ntype));
    }

    public static boolean isDoorAvailable(String sourceKey) {
        sourceKey.getClass();
        synchronized (doorStates) {
            Integer failures = (Integer) doorFailures.get(sourceKey);
            // Unknown ids count as 0 failures and are therefore available, since the threshold is
            // at least 1; for example, 1 failure against a threshold of 2 is still available.
            int val = failures != null ? failures : 0;
            return val < maxBadDoors();
        }
    }
}
