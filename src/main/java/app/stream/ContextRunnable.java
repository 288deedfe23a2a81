package app.stream;

import android.content.Context;

/**
 * One runnable for several jobs that only need a context, selected by kind: 3 is the delayed
 * credential retry (it frees the retry slot and asks again on its own thread), 4 asks for a new
 * credential, and 6 schedules the next libreta sync.
 */
public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Context context = this.context;
        switch (this.kind) {
            case 3:
                // The retry slot is freed first, so a failure of this attempt can post the next one.
                CredentialManager.retryScheduled.set(false);
                new Thread(new ContextRunnable(context, 4)).start();
                return;
            case 4:
                CredentialManager.refreshCredential(context);
                return;
            default:
                SyncManager.scheduleSync(context);
                return;
        }
    }
}
