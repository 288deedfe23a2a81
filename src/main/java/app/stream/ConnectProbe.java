/*
 * Runs one HTTP connect attempt on its own thread and reports it through two shared latches and an
 * error holder. After connecting, it counts down startedLatch and reads the shared flag under that
 * latch's monitor, then counts down doneLatch. Only when the flag is set does it measure the
 * attempt and update DomainRouter's shared host fields under DomainRouter.lock: it can set a timed
 * backup host, clear the pinned host, or record a reason and restore the pinned base.
 */
package app.stream;

import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** Sonda de conexión: conecta, anota el fallo y avisa por los cerrojos. Si quien
    esperaba ya se había ido, cierra la conexión y registra el resultado del host. */
public final class ConnectProbe implements Runnable {
    public final HttpURLConnection connection;
    public final AtomicReference failure;
    public final CountDownLatch startedLatch;
    public final CountDownLatch doneLatch;
    public final String host;
    public final long startTime;
    public final kotlin.jvm.internal.Ref.BooleanRef state;

    public ConnectProbe(HttpURLConnection connection, AtomicReference failure,
                 CountDownLatch startedLatch, CountDownLatch doneLatch,
                 String host, long startTime, kotlin.jvm.internal.Ref.BooleanRef state) {
        this.connection = connection;
        this.failure = failure;
        this.startedLatch = startedLatch;
        this.doneLatch = doneLatch;
        this.host = host;
        this.startTime = startTime;
        this.state = state;
    }

    @Override
    public final void run() {
        boolean cancelled;
        // An IOException is stored in failure instead of thrown, so both latches below are still
        // counted down after a failed connect.
        try {
            connection.connect();
        } catch (IOException e) {
            failure.set(e);
        }
        // Counting down and reading the flag under the startedLatch monitor makes them one step
        // for any code that also locks that latch to set the flag.
        synchronized (startedLatch) {
            startedLatch.countDown();
            cancelled = state.element;
        }
        doneLatch.countDown();
        // When the flag is clear, the connection is left open and no host bookkeeping happens
        // here.
        if (cancelled) {
            connection.disconnect();
            Throwable error = (Throwable) failure.get();
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            synchronized (DomainRouter.lock) {
                // An attempt is good only with no stored error and at most 3000 ms since
                // startTime. For example, 2500 ms with no error is good, while 3500 ms with no
                // error is not.
                boolean good = (Integer) (error == null && elapsed <= 3000L ? 1 : 0) != 0;
                if (good) {
                    // Host de respaldo válido durante 10 minutos
                    long now = SystemClock.elapsedRealtime();
                    DomainRouter.backupHost = new kotlin.Pair(host, now + 600000L);
                }
                kotlin.Pair pinned = DomainRouter.pinnedHost;
                // The pinned host is touched only when its first element equals this probe's host.
                if (pinned != null && kotlin.jvm.internal.Intrinsics.areEqual(pinned.getFirst(), host)) {
                    if (good) {
                        DomainRouter.pinnedHost = null;
                    } else {
                        // A slow attempt with no error is recorded as "Lenta". The base kept in
                        // the pinned pair's second element is then handed back through
                        // storeGoodBase.
                        DomainRouter.lastReason = error != null ? DomainRouter.describeError(error) : "Lenta";
                        DomainRouter.storeGoodBase((String) pinned.getSecond());
                    }
                }
            }
        }
    }
}
