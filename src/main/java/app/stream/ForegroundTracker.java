/*
 * Keeps one shared count of started activities and the simple class name of the last resumed
 * activity. Going from zero started activities to one posts stopRunnable on the main thread after
 * 2 s. Any stop that brings the count to zero or below removes that pending post. All state is
 * static, so every registration of INSTANCE shares it.
 */
package app.stream;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** Cuenta las activities iniciadas y recuerda la última resumida. Al pasar de ninguna
    a una iniciada programa una comprobación a los 2 s; al volver a ninguna la cancela. */
public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final ForegroundTracker INSTANCE = new ForegroundTracker();

    public static int startedCount;

    /**
     * Holds the simple class name, not the full name, and is updated on each resume.
     */
    public static String lastActivityName = "";

    public static volatile int idleSeconds = 60;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final PeriodicTask stopRunnable = new PeriodicTask(1);

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        String name = activity.getClass().getSimpleName();
        lastActivityName = name;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the transition from 0 to 1 schedules
        // the task. Removing the callback first leaves at most one pending post.
        if (startedCount++ == 0) {
            Handler handler = mainHandler;
            handler.removeCallbacks(stopRunnable);
            handler.postDelayed(stopRunnable, 2000L);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        startedCount += -1;
        // The count is clamped at zero, so an extra stop cannot make the next start miss the 0
        // check.
        if (startedCount <= 0) {
            startedCount = 0;
            mainHandler.removeCallbacks(stopRunnable);
        }
    }

}
