package com.dorvaro.mirror.stub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The process-wide ProxySelector of runs against the stand-in: calls to this machine (127.0.0.1,
 * localhost) go direct; every other call (a fixed address of the code, a third-party site) is sent
 * to the stand-in's guard, which records and refuses it. HttpURLConnection and OkHttp ask it;
 * with an HTTP proxy they make no DNS lookup of the host either.
 */
public final class GuardProxySelector extends ProxySelector {
    private final Proxy guard;

    public GuardProxySelector(int guardPort) {
        this.guard = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", guardPort));
    }

    static boolean isLocal(String host) {
        return host == null || host.equals("127.0.0.1") || host.equalsIgnoreCase("localhost") || host.equals("[::1]") || host.equals("::1");
    }

    @Override
    public List<Proxy> select(URI uri) {
        return Collections.singletonList(isLocal(uri == null ? null : uri.getHost()) ? Proxy.NO_PROXY : guard);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
    }
}
