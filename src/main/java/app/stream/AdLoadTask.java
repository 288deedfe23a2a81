package app.stream;

import android.os.Handler;

import coroutines.CancellableContinuation;
import functions.ActionFunction;
import jvm.Cancelable;
import jvm.Counter;
import jvm.Holder;

/** Lanza [WebLoadCoroutine.finishCapture] con sus parámetros capturados. */
public final class AdLoadTask implements Runnable {
    public final boolean muted;
    public final Handler handler;
    public final String trackingId;
    public final boolean skipAllowed;
    public final Counter adFormat;
    public final CancellableContinuation adContext;
    public final ActionFunction listener;
    public final String adUrl;
    public final Cancelable adSettings;
    public final Holder callbacks;
    public final long delayMs;
    public final int retries;
    public final long timeoutMs;

    /**
     * Parameter order differs from finishCapture's. trackingId and adUrl are not passed to it
     * separately: run combines them into one KeyValuePair2.
     */
    public AdLoadTask(String trackingId, String adUrl, Cancelable adSettings, boolean skipAllowed, Counter adFormat, CancellableContinuation adContext, boolean muted, long delayMs, int retries, long timeoutMs, ActionFunction listener, Handler handler, Holder callbacks) {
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
        KeyValuePair2 name = new KeyValuePair2(trackingId, adUrl);
        // The call runs synchronously on whichever thread runs this Runnable.
        WebLoadCoroutine.finishCapture(adSettings, skipAllowed, adFormat, adContext, muted, delayMs, retries, timeoutMs, listener, handler, callbacks, name);
    }
}
