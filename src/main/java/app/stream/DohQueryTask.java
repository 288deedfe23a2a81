package app.stream;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Una consulta DNS-over-HTTPS de DohResolver.resolveDoh, elegida por kind. Kind 0: pregunta a un
 * resolutor por GET ?dns=, y la primera respuesta con direcciones gana y abre el latch. La última
 * consulta en terminar lo abre también, para no esperar el tope si ninguna contestó.
 */
public final class DohQueryTask implements Runnable {
    public final String server;
    public final String query;
    public final AtomicReference resolved;
    public final CountDownLatch latch;
    public final AtomicInteger pending;
    public final int kind;

    public DohQueryTask(String server, String query, AtomicReference resolved, CountDownLatch latch, AtomicInteger pending, int kind) {
        this.server = server;
        this.query = query;
        this.resolved = resolved;
        this.latch = latch;
        this.pending = pending;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                try {
                    String separator = this.server.contains("?") ? "&" : "?";
                    byte[] answer = DohResolver.fetchHttps(new URL(this.server + separator + "dns=" + this.query));
                    List addresses = DohResolver.parseDnsAnswers(answer);
                    if (addresses != null && !addresses.isEmpty() && this.resolved.compareAndSet(null, addresses)) {
                        this.latch.countDown();
                    }
                } catch (Exception e) {
                    // Un resolutor que falla simplemente no cuenta.
                } finally {
                    if (this.pending.decrementAndGet() == 0) {
                        this.latch.countDown();
                    }
                }
            }
        }
    }
}
