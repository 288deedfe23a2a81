/*
 * Holds the one answer for a host. A single resolve call stores the result and its time, then
 * releases latch and every extra latch kept in waiters.
 */
package app.stream;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

/**
 * A one-shot result for a host, with the MisStreamsSigner version captured at construction.
 */
public final class Probe {
    public final String host;
    public final CountDownLatch latch;
    /**
     * Volatile, so a thread that reads these without waiting on a latch still sees the latest
     * write.
     */
    public volatile long resolvedAt;
    public volatile String result;
    public final int version;
    public final ArrayList waiters;

    public Probe(String str) {
        int i = MisStreamsSigner.version;
        this.host = str;
        this.version = i;
        this.latch = new CountDownLatch(1);
        this.waiters = new ArrayList();
    }

    // The name DomainRouter calls resolve by.
    public final void complete(String str) {
        resolve(str);
    }

    /**
     * Only the first call takes effect. Once latch reaches zero, later results are dropped, so
     * result and resolvedAt never change after release. The lock on waiters makes the check, the
     * writes and the release a single step, so two concurrent calls can't both pass the check.
     */
    public final void resolve(String str) {
        synchronized (this.waiters) {
            if (this.latch.getCount() == 0) {
                return;
            }
            this.result = str;
            // elapsedRealtime is monotonic since boot, so wall-clock changes don't affect this
            // timestamp.
            this.resolvedAt = SystemClock.elapsedRealtime();
            this.latch.countDown();
            Iterator it = this.waiters.iterator();
            while (it.hasNext()) {
                ((CountDownLatch) it.next()).countDown();
            }
            this.waiters.clear();
        }
    }
}
