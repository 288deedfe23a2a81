package app.stream;

import android.content.Context;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Background work that reports a line to the server, selected by kind. Kind 15 sends the startup
 * line as a debug message; it runs on RemoteApi's executor, so it may block until sent.
 */
public final class ContextTask implements Runnable {
    public final Context context;
    public final int kind;
    public final String message;

    public ContextTask(Context context, int kind, String message) {
        this.context = context;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            String base = DomainRouter.resolveBaseUrl(this.context);
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> RemoteApi.INSTANCE.sendDebug(base, this.message, continuation));
        } catch (Exception ignored) {
            // A debug line that cannot be sent is dropped.
        }
    }
}
