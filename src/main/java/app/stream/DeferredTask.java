package app.stream;

import android.content.Context;

/**
 * SyncManager's deferred sync (kind 2): when it finally runs, the pending changes are sent.
 * Pending posts are dropped when the app leaves the foreground, which syncs at once instead.
 */
public final class DeferredTask implements Runnable {
    public final int kind;

    public DeferredTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        Context context = SyncManager.appContext;
        // Before any activity has started there is no context, and nothing is sent.
        if (context != null) {
            SyncManager.triggerSync(context);
        }
    }
}
