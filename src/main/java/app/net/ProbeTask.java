package app.net;

import android.util.Log;

import app.stream.DohResolver;
import app.stream.DomainRouter;
import app.stream.StreamEndpoint;
import app.stream.Probe;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Una prueba de la búsqueda en paralelo de DomainRouter.getProbe, elegida por kind. Kind 2: la base
 * que falló, cuyo host es un nombre, se prueba otra vez tras resolver el nombre por DNS cifrado.
 * Kind 3: se prueba otra base candidata. La primera que contesta completa el holder; la última
 * prueba en terminar lo completa con null si ninguna contestó.
 */
public final class ProbeTask implements Runnable {
    public final Object target;
    public final List plan;
    public final Probe holder;
    public final AtomicInteger remaining;
    public final int kind;

    public ProbeTask(Object target, List plan, Probe holder, AtomicInteger remaining, int kind) {
        this.target = target;
        this.plan = plan;
        this.holder = holder;
        this.remaining = remaining;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            String base;
            switch (this.kind) {
                case 2: {
                    StreamEndpoint entry = (StreamEndpoint) this.target;
                    base = entry.url;
                    List answers = DohResolver.resolveDoh(entry.host);
                    if (answers.isEmpty()) {
                        base = null;
                    } else {
                        DohResolver.saveAnswers(entry.host, answers, 3600000L);
                    }
                    break;
                }
                default:
                    base = (String) this.target;
                    break;
            }
            if (base != null && DomainRouter.probeHost(base)) {
                Log.d("MisStreams", "REPARTO contesta " + base);
                this.holder.resolve(base);
            }
        } catch (Exception e) {
            // Una prueba que falla cuenta como base que no contesta.
        } finally {
            if (this.remaining.decrementAndGet() <= 0) {
                this.holder.resolve(null);
            }
        }
    }
}
