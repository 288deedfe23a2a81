/*
 * Carries every value a scheduled web ad load needs and, when run, forwards them to
 * WebLoadCoroutine.finishCapture. The Ref holders and the continuation are shared with the code
 * that built the task, so changes made through them are seen on both sides.
 */
package app.stream;

import android.os.Handler;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;

/** Lanza [WebLoadCoroutine.finishCapture] con sus parámetros capturados. */
public final class AdLoadTask implements Runnable {
    public final boolean muted;
    public final Handler handler;
    public final String trackingId;
    public final boolean skipAllowed;
    public final Ref.IntRef adFormat;
    public final CancellableContinuation adContext;
    public final Function1 listener;
    public final String adUrl;
    public final Ref.BooleanRef adSettings;
    public final Ref.ObjectRef callbacks;
    public final long delayMs;
    public final int retries;
    public final long timeoutMs;

    public AdLoadTask(String trackingId, String adUrl, Ref.BooleanRef adSettings, boolean skipAllowed, Ref.IntRef adFormat, CancellableContinuation adContext, boolean muted, long delayMs, int retries, long timeoutMs, Function1 listener, Handler handler, Ref.ObjectRef callbacks) {
        this.trackingId = trackingId;
        this.adUrl = adUrl;
        this.adSettings = adSettings;
        this.skipAllowed = skipAllowed;
        this.adFormat = adFormat;
        this.adContext = adContext;
        this.muted = muted;
        this.delayMs = delayMs;
        this.retries = retries;
        this.timeoutMs = timeoutMs;
        this.listener = listener;
        this.handler = handler;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        // trackingId and adUrl travel together as one KeyValuePair2, built fresh on each run,
        // while all other fields pass through unchanged and in the callee's order.
        KeyValuePair2 name = new KeyValuePair2(trackingId, adUrl);
        WebLoadCoroutine.finishCapture(adSettings, skipAllowed, adFormat, adContext, muted, delayMs, retries, timeoutMs, listener, handler, callbacks, name);
    }
}
