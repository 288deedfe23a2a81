package app.stream;

import android.os.Handler;

import app.async.CancellableContinuation;
import app.functions.ActionFunction;
import app.runtime.BlockCounter;
import app.runtime.Cancelable;
import app.runtime.Holder;

/**
 * Runs when no video frame arrived. It logs the capture with the label, then finishes it with the
 * same settings.
 */
public final class NoVideoFrameTask implements Runnable {
    public final String label;
    public final boolean autoPlay;
    public final long timeout;
    public final int retries;
    public final long delay;
    public final ActionFunction onError;
    public final Cancelable sink;
    public final boolean closeOnFail;
    public final BlockCounter loader;
    public final CancellableContinuation scope;
    public final Handler handler;
    public final Holder callback;

    public NoVideoFrameTask(String s, boolean flag, long timeoutMs, int i, long delayMs, ActionFunction actionfunction, Cancelable cancelable, boolean flag1, BlockCounter blockcounter, CancellableContinuation cancellablecontinuation, Handler handler, Holder holder) {
        label = s;
        autoPlay = flag;
        timeout = timeoutMs;
        retries = i;
        delay = delayMs;
        onError = actionfunction;
        sink = cancelable;
        closeOnFail = flag1;
        loader = blockcounter;
        scope = cancellablecontinuation;
        this.handler = handler;
        callback = holder;
    }

    @Override
    public final void run() {
        String s = "marco sin vídeo: ".concat(label);
        WebLoadCoroutine.logCapture(autoPlay, timeout, retries, delay, onError, s);
        // Runs after logging, so the message is already recorded even if finishing throws.
        WebLoadCoroutine.finishCapture(sink, closeOnFail, loader, scope, autoPlay, timeout, retries, delay, onError, handler, callback, null);
    }
}
