/*
 * A ProxySelector that checks HTTPS hosts for device DNS answers that disagree with encrypted DNS.
 * When DohResolver already holds an answer for the host, or a check finds a mismatch, it returns
 * DohResolver's proxy. Otherwise it defers to the wrapped selector and then to a direct
 * connection. DohResolver.pending holds each host's next allowed check time. DohResolver.fallback
 * holds one lock object per host, so only one thread checks a given host at a time.
 */
package app.stream;

import android.os.Looper;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class SecureDnsProxySelector extends ProxySelector {
    public final ProxySelector delegate;

    public SecureDnsProxySelector(ProxySelector delegate) {
        this.delegate = delegate;
    }

    @Override
    public final List select(URI uri) {
        // A null uri leaves host null, which skips the check and goes straight to the delegate.
        String host = uri != null ? uri.getHost() : null;

        check: {
            // Only URIs that have a host and a scheme beginning with "https" are checked; all
            // others go to the delegate.
            if (host != null && kotlin.text.StringsKt.startsWith(uri.getScheme(), "https", false)) {
                if (DohResolver.hasCachedAnswer(host)) {
                    return kotlin.collections.CollectionsKt.listOf(DohResolver.INSTANCE.createProxy());
                }

                // Hosts are lowercased with Locale.ROOT, so the pending and lock entries are
                // shared by any capitalisation of the same name.
                String key = host.toLowerCase(Locale.ROOT);
                key.getClass();

                // blocking lookups are never made on the main thread
                if (DohResolver.isHostname(key) && !key.equals("localhost")
                        && !kotlin.jvm.internal.Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                    ConcurrentHashMap pend = DohResolver.pending;
                    Long nextCheck = (Long) pend.get(key);
                    // A missing entry counts as 0, so a host never checked is due at once. An
                    // entry in the future skips straight to the delegate.
                    if ((nextCheck != null ? nextCheck.longValue() : 0L) <= System.currentTimeMillis()) {
                        // one lock per host
                        ConcurrentHashMap locks = DohResolver.fallback;
                        Object monitor = locks.get(key);
                        if (monitor == null) {
                            Object fresh = new Object();
                            // putIfAbsent makes threads that race here end up holding the same
                            // lock object.
                            Object prior = locks.putIfAbsent(key, fresh);
                            monitor = prior != null ? prior : fresh;
                        }
                        synchronized (monitor) {
                            // another thread may have resolved the host in the meantime
                            if (!DohResolver.hasCachedAnswer(key)) {
                                Long nextCheck2 = (Long) pend.get(key);
                                long nextConsulta = nextCheck2 != null ? nextCheck2.longValue() : 0L;
                                // The wait time is read again under the lock because the thread
                                // that held it may have just set one.
                                if (nextConsulta > System.currentTimeMillis()) {
                                    break check;
                                }
                                String cuadro = DohResolver.resolveSpoofed(key); // address from the device's DNS, or null
                                if (cuadro == null) {
                                    // The device's DNS gave no answer, so this host is not checked
                                    // again for 60000 ms (one minute).
                                    pend.put(key, System.currentTimeMillis() + 60000L);
                                    break check;
                                }
                                Iterable respuestaBuena = DohResolver.resolveDoh(key);
                                ArrayList cifradasVivas = new ArrayList();
                                // answers starting with 127 or 0 are dropped
                                for (Object f : respuestaBuena) {
                                    String ip = (String) f;
                                    if (!kotlin.collections.SetsKt.setOf(new String[]{"127", "0"}).contains(
                                            kotlin.collections.CollectionsKt.first(
                                                    kotlin.text.StringsKt.split(ip, new char[]{'.'}, false, 0)))) {
                                        cifradasVivas.add(ip);
                                    }
                                }
                                if (cifradasVivas.isEmpty()) {
                                    // No usable encrypted answer: the host is not checked again
                                    // for 600000 ms (ten minutes), and both sides are logged.
                                    pend.put(key, System.currentTimeMillis() + 600000L);
                                    DohResolver.reportLog("DNS-COCINA " + key + ": su DNS dice " + cuadro
                                            + " y los cifrados no dan nada (" + DohResolver.currentHost + ")");
                                    break check;
                                } else if (cifradasVivas.contains(cuadro)) {
                                    // both answers agree: nothing to override
                                    pend.put(key, System.currentTimeMillis() + 60000L);
                                    break check;
                                }
                                // The answers disagree. The host is marked, and the encrypted
                                // answers are stored with a lifetime of 1800000 ms (thirty
                                // minutes).
                                DohResolver.markSuspicious(key);
                                DohResolver.saveAnswers(key, cifradasVivas, 1800000L);
                                DohResolver.reportLog("DNS-COCINA " + key + ": su DNS dice " + cuadro
                                        + " → " + kotlin.collections.CollectionsKt.firstOrNull(cifradasVivas)
                                        + " por DNS cifrado");
                            }
                        }
                        // Reached after the lock is released in two cases: this thread found a
                        // mismatch, or another thread had already stored an answer.
                        return kotlin.collections.CollectionsKt.listOf(DohResolver.INSTANCE.createProxy());
                    }
                }
            }
        }

        if (this.delegate != null) {
            List elegidos = this.delegate.select(uri);
            // A null list from the delegate is replaced by a direct connection.
            if (elegidos != null) return elegidos;
        }
        return kotlin.collections.CollectionsKt.listOf(Proxy.NO_PROXY);
    }

    @Override
    public final void connectFailed(URI uri, SocketAddress direccion, IOException error) {
        // Failures are only passed on to the delegate, and dropped if there is none.
        if (this.delegate != null) this.delegate.connectFailed(uri, direccion, error);
    }
}
