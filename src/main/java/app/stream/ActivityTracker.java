/*
 * Shared static state for the foreground activity and for batches of orders. It keeps a weak
 * reference to the current activity, two timestamps, a counter, a main-thread Handler, an IO
 * coroutine scope on a supervisor job, and two start and run flags. It reads the orders already
 * handled from preferences, and it passes pinned order batches on to the main thread.
 */
package app.stream;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorvaro.mirror.CatadorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public abstract class ActivityTracker {
    /**
     * Weak, so a closed activity can still be garbage collected; read it through
     * getCurrentActivity, which also drops finishing or destroyed activities.
     */
    public static volatile WeakReference currentActivity;
    public static volatile long lastDispatchMs;
    public static volatile long lastTouchMs;
    public static int pendingCount;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    public static final AtomicBoolean started = new AtomicBoolean(false);
    public static final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Returns null when nothing was stored, when the referent was collected, or when the activity
     * is finishing or destroyed.
     */
    public static final Activity getCurrentActivity() {
        WeakReference reference = currentActivity;
        Activity activity = reference != null ? (Activity) reference.get() : null;
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            activity = null;
        }
        return activity;
    }

    /**
     * A missing context, preferences object or stored value falls back to an empty string. Any
     * parse error returns a new empty list instead of throwing.
     */
    public static final ArrayList loadSavedOrders() {
        String saved;
        Context context = RemoteApi.appContext;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ordenes", 0);
            if (sharedPreferences == null || (saved = sharedPreferences.getString("hechas", "")) == null) {
                saved = "";
            }
        } else {
            saved = "";
        }
        try {
            JSONArray array = new JSONArray(saved);
            int length = array.length();
            ArrayList list = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                // optString turns non-string entries into text instead of rejecting them.
                String entry = array.optString(i);
                list.add(entry);
            }
            return list;
        } catch (Exception unused) {
            return new ArrayList();
        }
    }

    /**
     * A null or empty batch is ignored. A pinned batch is posted to the main thread as
     * BackgroundTask2 with kind 6, and an unpinned batch is only logged.
     */
    public static final void dispatchOrders(JSONArray orders, boolean pinned) {
        if (orders == null || orders.length() == 0) {
            return;
        }
        if (pinned) {
            mainHandler.post(new BackgroundTask2(6, orders));
            return;
        }
        Log.d("Ordenes", orders.length() + " \u00f3rdenes por una entrada sin clavar: no se obedecen");
    }

    /**
     * The activity must not be null, because the second check calls into it. Returns false for a
     * CatadorActivity or for any activity in picture-in-picture mode.
     */
    public static final boolean isSafeToAutomate(Activity activity) {
        return !(activity instanceof CatadorActivity) && !activity.isInPictureInPictureMode();
    }
}
