/*
 * Moves a (done, total) progress callback onto the UI thread. Each call posts a
 * DownloadProgressUpdater with both counts, the bar, the label and the activity through
 * runOnUiThread.
 */
package app.stream;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvaro.mirror.MainActivity;

public final class ProgressUpdater implements kotlin.jvm.functions.Function2 {
    public final MainActivity activity;
    public final ProgressBar progressBar;
    public final TextView label;

    public ProgressUpdater(MainActivity activity, ProgressBar progressBar, TextView label) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.label = label;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Both arguments arrive boxed as Long, and any other type fails the cast.
        long done = (Long) p1;
        long total = (Long) p2;
        this.activity.runOnUiThread(
                new DownloadProgressUpdater(total, this.progressBar, done, this.label, this.activity));
        return kotlin.Unit.INSTANCE;
    }
}
