/*
 * Runnable that reports a "no video frame" outcome for a web capture and then ends that capture.
 * It stores every value the two static WebLoadCoroutine calls need, so it can be posted to a
 * Handler and run later. When run, it logs a message built from the label, then passes the shared
 * refs, continuation, handler and callback holder to finishCapture with a null final argument.
 */
package app.stream;

import android.os.Handler;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class NoVideoFrameTask implements Runnable {
    public final String label;
    public final boolean autoPlay;
    public final long timeout;
    public final int retries;
    public final long delay;
    public final Function1 onError;
    public final Ref.BooleanRef sink;
    public final boolean closeOnFail;
    public final Ref.IntRef loader;
    public final CancellableContinuation scope;
    public final Handler handler;
    public final Ref.ObjectRef callback;

    public NoVideoFrameTask(String s, boolean flag, long timeoutMs, int i, long delayMs, Function1 actionfunction, Ref.BooleanRef cancelable, boolean flag1, Ref.IntRef blockcounter, CancellableContinuation cancellablecontinuation, Handler handler, Ref.ObjectRef holder) {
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
        // The Spanish prefix means "frame without video", followed by the label.
        String s = "marco sin vídeo: ".concat(label);
        WebLoadCoroutine.logCapture(autoPlay, timeout, retries, delay, onError, s);
        // The log call comes first, so the message is written before finishCapture runs.
        WebLoadCoroutine.finishCapture(sink, closeOnFail, loader, scope, autoPlay, timeout, retries, delay, onError, handler, callback, null);
    }
}
