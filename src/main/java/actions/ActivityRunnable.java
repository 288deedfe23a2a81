package actions;

import android.app.Activity;

import java.util.Collections;

import app.stream.AdBreaks;

/**
 * Deferred work on an activity, selected by kind. Kind 21 shows the "pausa al abrir" break from
 * the given URL once the activity is still up and no other break is on screen.
 */
public final class ActivityRunnable implements Runnable {
    public final Activity activity;
    public final int kind;
    public final String url;

    public ActivityRunnable(Activity activity, int kind, String url) {
        this.activity = activity;
        this.kind = kind;
        this.url = url;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed() || AdBreaks.currentSession != null) {
            return;
        }
        AdBreaks.showAd(activity, "al_abrir", AdBreaks.currentHost(), false, null, null,
                Collections.singletonList(this.url), false, null);
    }
}
