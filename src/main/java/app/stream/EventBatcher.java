package app.stream;

import android.content.Context;
import android.os.SystemClock;

import app.tasks.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cola de avisos al servidor agrupados en lotes. Cada lote es {"i": id, "t": hora, "l": [avisos]} y
 * cada aviso {"r": ruta, "p": parámetros, "k": clave}. Los lotes pendientes se guardan en
 * lotes_cola.json; el envío lo hace BackgroundTask(8) en [scheduler].
 */
public final class EventBatcher {
    public static final EventBatcher INSTANCE = new EventBatcher();

    /** Avisos por lote y lotes en cola como mucho. */
    public static final int MAX_NOTICES = 50;
    public static final int MAX_BATCHES = 20;

    public static volatile Context appContext;
    /** Lotes en espera, el más antiguo primero. Solo se toca desde [scheduler]. */
    public static final ArrayList queue = new ArrayList();
    /** Lote en vuelo: se reintenta tal cual hasta que el servidor lo acepta o se entrega suelto. */
    public static JSONObject pendingBatch;
    /** Fallos seguidos del envío en lote. */
    public static int retryDelay;
    public static volatile boolean flushPending;
    /** Hasta este instante (elapsedRealtime) no se envían lotes. */
    public static volatile long mutedUntil;
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public static ScheduledFuture flushFuture;
    /** Instante (elapsedRealtime) del envío programado, 0 si no hay ninguno. */
    public static long scheduledFlushTime;

    private EventBatcher() {
    }

    /** Guarda el contexto y recupera los lotes que quedaron en disco. */
    public static void attach(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        scheduler.execute(new BackgroundTask(6));
    }

    /** Lotes activos salvo que el servidor los haya silenciado o el ajuste los apague. */
    public static boolean isBatchingEnabled() {
        return SystemClock.elapsedRealtime() >= mutedUntil && AppSettings.getBoolean("lotes.activo", true);
    }

    public static boolean isQueueFull() {
        return queue.size() > 1 || (!queue.isEmpty() && notices((JSONObject) queue.get(0)).length() >= MAX_NOTICES);
    }

    /**
     * Añade un aviso a [path] con [params]. Un [key] no vacío reemplaza el aviso en cola con la
     * misma clave; [urgent] pide el envío enseguida.
     */
    public final void enqueue(String path, Map params, boolean urgent, String key) {
        long now = System.currentTimeMillis();
        scheduler.execute(() -> {
            try {
                JSONObject notice = new JSONObject().put("r", path).put("p", new JSONObject(params)).put("t", now);
                if (key.length() > 0) {
                    notice.put("k", key);
                    removeKey(key);
                }
                JSONObject last = queue.isEmpty() ? null : (JSONObject) queue.get(queue.size() - 1);
                if (last == null || notices(last).length() >= MAX_NOTICES) {
                    last = new JSONObject().put("i", UUID.randomUUID().toString()).put("t", now).put("l", new JSONArray());
                    queue.add(last);
                }
                notices(last).put(notice);
                trimQueue();
            } catch (Exception e) {
                return;
            }
            if (urgent || isQueueFull()) {
                saveQueue();
                scheduleFlush(0L);
            } else {
                scheduleFlush(AppSettings.getLong("lotes.cada_s", 60, 15, 600) * 1000L);
            }
        });
    }

    private static void removeKey(String key) {
        for (Object batch : queue) {
            JSONArray list = notices((JSONObject) batch);
            for (int i = list.length() - 1; i >= 0; i--) {
                JSONObject notice = list.optJSONObject(i);
                if (notice != null && key.equals(notice.optString("k"))) {
                    list.remove(i);
                }
            }
        }
    }

    private static JSONArray notices(JSONObject batch) {
        JSONArray list = batch.optJSONArray("l");
        if (list == null) {
            list = new JSONArray();
            try {
                batch.put("l", list);
            } catch (Exception ignored) {
            }
        }
        return list;
    }

    /** Saca el lote más antiguo con avisos, o null si no queda ninguno. */
    public static JSONObject buildBatch() {
        while (!queue.isEmpty()) {
            JSONObject batch = (JSONObject) queue.remove(0);
            if (notices(batch).length() > 0) {
                return batch;
            }
        }
        return null;
    }

    /** Descarta los lotes más antiguos por encima de [MAX_BATCHES]. */
    public static void trimQueue() {
        while (queue.size() > MAX_BATCHES) {
            queue.remove(0);
        }
    }

    /** Entrega los avisos del lote uno a uno, sin agrupar; los que fallan se pierden. */
    public static void dispatchBatch(String baseUrl, JSONObject batch) {
        JSONArray list = notices(batch);
        for (int i = 0; i < list.length(); i++) {
            JSONObject notice = list.optJSONObject(i);
            if (notice == null) {
                continue;
            }
            StringBuilder url = new StringBuilder(baseUrl).append(notice.optString("r"));
            JSONObject params = notice.optJSONObject("p");
            if (params != null) {
                char sep = '?';
                Iterator keys = params.keys();
                while (keys.hasNext()) {
                    String name = (String) keys.next();
                    url.append(sep).append(RemoteApi.urlEncode(name)).append('=').append(RemoteApi.urlEncode(params.optString(name)));
                    sep = '&';
                }
            }
            try {
                RemoteApi.fetchUrl(url.toString(), 15000);
            } catch (Exception ignored) {
            }
        }
    }

    /** Escribe el lote en vuelo y la cola en lotes_cola.json. */
    public static void saveQueue() {
        Context context = appContext;
        if (context == null) {
            return;
        }
        JSONArray out = new JSONArray();
        if (pendingBatch != null) {
            out.put(pendingBatch);
        }
        for (Object batch : queue) {
            out.put(batch);
        }
        try {
            FilesKt.writeText(new File(context.getFilesDir(), "lotes_cola.json"), out.toString(), Charsets.UTF_8);
        } catch (Exception ignored) {
        }
    }

    /** Programa el envío dentro de [delayMs], salvo que ya haya uno programado antes. */
    public static synchronized void scheduleFlush(long delayMs) {
        long at = SystemClock.elapsedRealtime() + delayMs;
        if (flushFuture != null && scheduledFlushTime != 0L && scheduledFlushTime <= at) {
            return;
        }
        if (flushFuture != null) {
            flushFuture.cancel(false);
        }
        scheduledFlushTime = at;
        flushPending = true;
        flushFuture = scheduler.schedule(new BackgroundTask(8), delayMs, TimeUnit.MILLISECONDS);
    }
}
