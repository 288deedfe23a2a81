package app.stream;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Writes to the black-box log each time one of the app's screens comes to the front or leaves it,
 * so a report shows which screen was in use around an event.
 */
public final class ScreenTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityResumed(Activity activity) {
        NetProbeKt.broadcastLog("VISTA entra " + activity.getClass().getSimpleName());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        NetProbeKt.broadcastLog("VISTA sale " + activity.getClass().getSimpleName());
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
