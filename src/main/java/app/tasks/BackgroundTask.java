/*
 * Runs one of several small background jobs, picked by an integer code fixed at construction, each
 * reading and updating static state held by other classes. The jobs cover ad break timers and ad
 * display, pending promo dialogs, persisting, restoring and posting batches of analytics events,
 * probing the streams host, creating the Cronet engine and starting sync. Code 0 does nothing, and
 * any code outside 0 to 12 invokes SyncManager.sharedState. The flush job (code 8) is the longest
 * path: it reuses or builds a pending batch, posts it, reacts to the HTTP status, saves the queue
 * and schedules the next flush through scheduleFlush.
 */
package app.tasks;

import app.mirror.tasks.StringExt;
import app.checks.Checks;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import app.stream.ActivityTracker;
import app.stream.AdBreaks;
import app.stream.AnalyticsEventJob;
import app.stream.AppSettings;
import app.stream.CronetRouter;
import app.stream.DomainRouter;
import app.stream.EventBatcher;
import app.stream.AdHost;
import app.stream.MainTaskAction;
import app.stream.PromoDialogs;
import app.stream.RemoteApi;
import app.stream.StreamHelper;
import app.stream.MisStreamsSigner;
import app.stream.SuspendTask;
import app.stream.SyncManager;
import kotlin.collections.EmptyList;

public final class BackgroundTask
implements Runnable {
    /**
     * Picks the branch run() takes; because it is final, one instance always performs the same
     * job.
     */
    public final int $opcode;

    public BackgroundTask(int n) {
        this.$opcode = n;
    }

    private final void idle() {
    }

    @Override
    public final void run() {
        // Codes are tested in order, and a code that matches none of them falls through to the
        // last statement.
        int n = this.$opcode;
        if (n == 0) {
            return;
        }
        if (n == 1) {
            Handler handler = AdBreaks.mainHandler;
            AdBreaks.resetTimers();
            return;
        }
        if (n == 2) {
            // Code 2 shows the halftime ad only when both an ad config and a current host exist;
            // if either is missing it does nothing.
            JSONObject config = AdBreaks.adConfig;
            if (config == null) {
                return;
            }
            Handler handler = AdBreaks.mainHandler;
            if (AdBreaks.currentHost() == null) {
                return;
            }
            AdBreaks.showHalftimeAd(null, config);
            return;
        }
        if (n == 3) {
            // Code 3 fires a pending ad; the pair holds weak references to the host and the
            // activity, so nothing is shown once either has been collected or the activity is
            // finishing.
            Pair pending = AdBreaks.pendingTimer;
            if (pending == null) {
                return;
            }
            WeakReference hostRef = (WeakReference)pending.getFirst();
            WeakReference activityRef = (WeakReference)pending.getSecond();
            String url = AppSettings.getString("pausa.mientras_carga", "");
            AdHost host = (AdHost)hostRef.get();
            Activity activity = (Activity)activityRef.get();
            if (host == null || activity == null || activity.isFinishing()) return;
            // An ad session that is already running wins, so no second ad is started on top of it.
            if (AdBreaks.currentSession != null) return;
            // Only a setting value that starts with the https scheme is passed on as the ad URL.
            if (!StringExt.startsWith(url, "https://", false)) return;
            AdBreaks.showAd(activity, "mientras_carga", host, false, "", url, EmptyList.INSTANCE, false, null);
            return;
        }
        if (n == 4) {
            // Codes 4 and 5 do the same work: they show pending promo dialogs on the current
            // activity and skip when there is none.
            Activity activity = ActivityTracker.getCurrentActivity();
            if (activity == null) return;
            Handler handler = PromoDialogs.mainHandler;
            PromoDialogs.showPending(activity);
            return;
        }
        if (n == 5) {
            Activity activity = ActivityTracker.getCurrentActivity();
            if (activity == null) return;
            Handler handler = PromoDialogs.mainHandler;
            PromoDialogs.showPending(activity);
            return;
        }
        if (n == 6) {
            // Code 6 restores the queue saved in lotes_cola.json under the app files directory;
            // without an app context or without that file it does nothing.
            EventBatcher eventBatcher = EventBatcher.INSTANCE;
            Context context = EventBatcher.appContext;
            if (context == null) {
                return;
            }
            try {
                File file = new File(context.getFilesDir(), "lotes_cola.json");
                if (!file.exists()) {
                    return;
                }
                JSONArray saved = new JSONArray(FilesKt.readText(file, Charsets.UTF_8));
                long now = System.currentTimeMillis();
                int count = saved.length();
                for (int i = 0; i < count; ++i) {
                    JSONObject batch = saved.optJSONObject(i);
                    if (batch != null) {
                        // batches older than 48 hours are dropped
                        JSONObject fresh = now - batch.optLong("t") < 172800000L ? batch : null;
                        if (fresh != null) {
                            EventBatcher.queue.add(fresh);
                        }
                    }
                }
                // Once restored batches are added the queue is trimmed, flushPending mirrors
                // whether anything remains, and a flush is scheduled 5 seconds later only in that
                // case.
                EventBatcher.trimQueue();
                EventBatcher.flushPending = !EventBatcher.queue.isEmpty();
                if (EventBatcher.queue.isEmpty()) return;
                EventBatcher.scheduleFlush(5000L);
                return;
            }
            catch (Exception exception) {}
            return;
        }
        if (n == 7) {
            // Code 7 saves the queue first and then asks for an immediate flush.
            EventBatcher eventBatcher = EventBatcher.INSTANCE;
            EventBatcher.saveQueue();
            EventBatcher.scheduleFlush(0L);
            return;
        }
        if (n == 8) {
            // Code 8 is the flush itself, so it first clears the record of the scheduled flush
            // that is now running.
            EventBatcher.flushFuture = null;
            EventBatcher.scheduledFlushTime = 0L;
            EventBatcher eventBatcher = EventBatcher.INSTANCE;
            Context context = EventBatcher.appContext;
            if (context == null) {
                return;
            }
            DomainRouter domainRouter = DomainRouter.instance;
            String baseUrl = DomainRouter.resolveBaseUrl(context);
            // With batching disabled, the pending batch and then every batch built from the queue
            // go straight to dispatchBatch, and the queue is saved; nothing is posted by this job.
            if (!EventBatcher.isBatchingEnabled()) {
                JSONObject pendingBatch = EventBatcher.pendingBatch;
                if (pendingBatch != null) {
                    EventBatcher.dispatchBatch(baseUrl, pendingBatch);
                }
                EventBatcher.pendingBatch = null;
                while (!EventBatcher.queue.isEmpty()) {
                    JSONObject batch = EventBatcher.buildBatch();
                    if (batch == null) continue;
                    EventBatcher.dispatchBatch(baseUrl, batch);
                }
                EventBatcher.saveQueue();
                return;
            }
            // A batch that was left unsent before is retried ahead of building a new one, and the
            // job ends when there is nothing to send.
            JSONObject batch = EventBatcher.pendingBatch;
            if (batch == null && (batch = EventBatcher.buildBatch()) == null) {
                return;
            }
            // The batch is kept in pendingBatch before the send, so a failed attempt leaves it
            // there for the next run.
            EventBatcher.pendingBatch = batch;
            EventBatcher.flushPending = true;
            try {
                // put replaces any earlier value, so "t" always holds the time of the latest
                // attempt.
                batch.put("t", System.currentTimeMillis());
            }
            catch (JSONException exception) {
                throw rethrow(exception);
            }
            // Status stays 0 when sendBatch throws, which leads into the generic failure branch
            // below.
            int status = 0;
            try {
                String body = batch.toString();
                byte[] bytes = body.getBytes(Charsets.UTF_8);
                status = RemoteApi.sendBatch(baseUrl, bytes);
            }
            catch (Exception exception) {}
            String batchId = batch.optString("i");
            JSONArray notices = batch.optJSONArray("l");
            Log.d("Lotes", "lote " + batchId + " (" + (notices != null ? Integer.valueOf(notices.length()) : null) + " avisos): " + status);
            // Success clears the pending batch and the failure count, then starts two one-off
            // background jobs; each flag is set before its launch so later successes do not start
            // it again, and only an explicit FALSE blocks it, so null still lets it run.
            if (status == 200) {
                EventBatcher.pendingBatch = null;
                EventBatcher.retryDelay = 0;
                AnalyticsEventJob firstJob = new AnalyticsEventJob(2, null, 0);
                Boolean openPending = StreamHelper.openPending;
                Boolean no = Boolean.FALSE;
                if (!Checks.areEqual(openPending, no) && !StreamHelper.ready) {
                    StreamHelper.ready = true;
                    SuspendTask suspendTask = new SuspendTask(0, null, (kotlin.jvm.functions.Function2) firstJob);
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> suspendTask.run((kotlin.coroutines.Continuation) continuation));
                }
                AnalyticsEventJob secondJob = new AnalyticsEventJob(2, null, 1);
                if (!Checks.areEqual(StreamHelper.debugPending, no) && !StreamHelper.debugStarted) {
                    StreamHelper.debugStarted = true;
                    app.cine.suspend.SuspendTask suspendTask = new app.cine.suspend.SuspendTask((kotlin.jvm.functions.Function2) secondJob);
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) suspendTask);
                }
            } else if (status != 400) {
                if (status != 410) {
                    if (status != 413) {
                        if (status != 429) {
                            // Counts failures in a row: the first keeps the batch pending, the
                            // second hands it to dispatchBatch, and a third or later also sets
                            // mutedUntil to 600000 ms (10 minutes) ahead on the elapsedRealtime
                            // clock.
                            ++EventBatcher.retryDelay;
                            if (EventBatcher.retryDelay >= 2) {
                                EventBatcher.pendingBatch = null;
                                EventBatcher.dispatchBatch(baseUrl, batch);
                            }
                            if (EventBatcher.retryDelay >= 3) {
                                EventBatcher.mutedUntil = SystemClock.elapsedRealtime() + 600000L;
                            }
                        }
                    } else {
                        EventBatcher.pendingBatch = null;
                        EventBatcher.dispatchBatch(baseUrl, batch);
                    }
                } else {
                    EventBatcher.mutedUntil = Long.MAX_VALUE;
                    EventBatcher.pendingBatch = null;
                    EventBatcher.dispatchBatch(baseUrl, batch);
                    while (!EventBatcher.queue.isEmpty()) {
                        JSONObject queued = EventBatcher.buildBatch();
                        if (queued == null) continue;
                        EventBatcher.dispatchBatch(baseUrl, queued);
                    }
                }
            } else {
                EventBatcher.pendingBatch = null;
                EventBatcher.dispatchBatch(baseUrl, batch);
            }
            // The queue is saved after every outcome, and the job schedules another flush only
            // while a pending batch or queued events remain.
            EventBatcher.saveQueue();
            if (EventBatcher.pendingBatch == null && EventBatcher.queue.isEmpty()) return;
            long delay;
            if (status == 200) {
                // After a success, a full queue is flushed at once; otherwise the delay comes from
                // the lotes.cada_s setting in seconds, for example 60 gives 60000 ms.
                if (EventBatcher.isQueueFull()) {
                    delay = 0L;
                } else {
                    long seconds = AppSettings.getLong("lotes.cada_s", 60, 15, 600);
                    delay = (long)((int)seconds) * 1000L;
                }
            } else {
                // Any non-200 outcome waits a delay computed by randomDelay from a 30000 ms base
                // and a 0.3 factor.
                delay = StreamHelper.randomDelay(30000L, 0.3, "lote-reintento");
            }
            EventBatcher.scheduleFlush(delay);
            return;
        }
        if (n == 9) {
            // Code 9 runs the cached config action when one is set.
            MainTaskAction cachedConfig = StreamHelper.cachedConfig;
            if (cachedConfig == null) return;
            cachedConfig.invoke();
            return;
        }
        if (n == 10) {
            // Code 10 probes the streams host; any HTTP response counts as reachable, and only an
            // exception or the debug block counts as down.
            DomainRouter domainRouter = DomainRouter.instance;
            boolean reachable = true;
            if (!DomainRouter.isBlockedByDebug("https://streams.example")) {
                try {
                    URLConnection urlConnection = new URL("https://streams.example/app/version").openConnection();
                    HttpURLConnection httpURLConnection = (HttpURLConnection)urlConnection;
                    // Both timeouts are 6 seconds, so a hung host cannot hold this thread for
                    // long.
                    httpURLConnection.setConnectTimeout(6000);
                    httpURLConnection.setReadTimeout(6000);
                    try {
                        httpURLConnection.getResponseCode();
                    }
                    finally {
                        // The connection is released whether or not the response code could be
                        // read.
                        httpURLConnection.disconnect();
                    }
                }
                catch (Exception exception) {
                    reachable = false;
                }
            } else {
                reachable = false;
            }
            String event = reachable ? "dominio-contesta" : "dominio-sigue-caido";
            if (event.length() > 0) {
                // The outcome is logged only when that system property is exactly "1".
                if (MisStreamsSigner.getSystemProperty("debug.misstreams.reparto_log").equals("1")) {
                    Log.d("MisStreams", "REPARTO " + event + " 0ms");
                }
            }
            // A reachable host is stored as the good base; otherwise the next probe waits for the
            // recheck delay measured on the elapsedRealtime clock.
            if (reachable) {
                DomainRouter.storeGoodBase("https://streams.example");
            }
            if (!reachable) {
                DomainRouter.retryAtMs = SystemClock.elapsedRealtime() + DomainRouter.getRecheckDelayMs();
            }
            // The refreshing flag is reset after both outcomes.
            DomainRouter.refreshing.set(false);
            return;
        }
        if (n == 11) {
            // Code 11 only makes sure the Cronet engine exists.
            CronetRouter cronetRouter = CronetRouter.INSTANCE;
            cronetRouter.getOrCreateEngine();
            return;
        }
        if (n == 12) {
            // Code 12 clears the initialized flag and then triggers sync if an app context is
            // known.
            SyncManager.initialized = false;
            Context context = SyncManager.appContext;
            if (context == null) return;
            SyncManager.triggerSync(context);
            return;
        }
        MainTaskAction mainTaskAction = SyncManager.sharedState;
        if (mainTaskAction == null) return;
        mainTaskAction.invoke();
    }

    // rethrows a checked exception unchanged from run()
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is not checked at runtime, so the original checked exception propagates
        // without wrapping; the RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
