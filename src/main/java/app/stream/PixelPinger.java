package app.stream;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Runs one batch of GET requests over the URL templates; variant 0 and any other variant use
 * different placeholders, limits and timeouts.
 */
public final class PixelPinger extends g7.i_2 implements m7.p_2 {

    public final int variant;
    public final List urls;

    public PixelPinger(List list, e7.d_2 continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.urls = list;
    }

    /**
     * Builds a fresh instance for the given continuation that keeps this instance's URL list and
     * variant.
     */
    @Override
    public final e7.d_2 g(e7.d_2 continuation, Object obj) {
        switch (this.variant) {
            case 0:
                return new PixelPinger((List) this.urls, continuation, 0);
            default:
                return new PixelPinger((List) this.urls, continuation, 1);
        }
    }

    @Override
    public final Object h(Object obj) {
        int variant = this.variant;
        List urls = (List) this.urls;
        switch (variant) {
            case 0:
                m8.d_2.X(obj);
                // Same value fills both placeholders of every URL.
                String num = String.valueOf(System.currentTimeMillis() % 1000000000);
                Iterator it = urls.iterator();
                while (it.hasNext()) {
                    String template = (String) it.next();
                    // Any failure on one URL, including a non-HTTP connection failing the cast, is
                    // swallowed so the remaining URLs are still requested.
                    try {
                        String urlTemplate = v7.s_2.j0(v7.s_2.j0(template, "[timestamp]", num, true), "[cachebuster]", num, true);
                        URLConnection urlConnection = new URL(urlTemplate).openConnection();
                        HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
                        httpUrlConnection.setConnectTimeout(8000);
                        httpUrlConnection.setReadTimeout(8000);
                        try {
                            // The status code is read only to complete the request; its value is
                            // ignored.
                            httpUrlConnection.getResponseCode();
                            httpUrlConnection.disconnect();
                        } catch (Throwable th) {
                            // Disconnects on the failure path as well, then rethrows to the
                            // per-URL catch.
                            httpUrlConnection.disconnect();
                            throw th;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return a7.i_2.c;
            default:
                m8.d_2.X(obj);
                // At most the first 20 URLs, each with its own random eight-digit value.
                for (String urlTemplate : (List<String>) b7.j_2.a1(urls, 20)) {
                    try {
                        // Bounds give exactly eight digits, 10000000 through 99999999.
                        s7.c_2 range = new s7.c_2(10000000, 99999999, 1);
                        q7.c_2 random = q7.d_2.n;
                        int cacheBuster;
                        try {
                            cacheBuster = m8.l_2.J(range);
                        } catch (IllegalArgumentException e) {
                            String message = e.getMessage();
                            throw new NoSuchElementException(message);
                        }
                        String url = v7.s_2.j0(urlTemplate, "[CACHEBUSTING]", String.valueOf(cacheBuster), false);
                        URLConnection urlConnection = new URL(url).openConnection();
                        HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
                        httpUrlConnection.setConnectTimeout(5000);
                        httpUrlConnection.setReadTimeout(5000);
                        httpUrlConnection.getResponseCode();
                        httpUrlConnection.disconnect();
                    } catch (Exception ignored) {
                    }
                }
                return a7.i_2.c;
        }
    }

    /**
     * Each call runs on a new instance from g, so concurrent runs never share state.
     */
    @Override
    public final Object f(Object obj, Object obj2) {
        int variant = this.variant;
        e7.d_2 continuation = (e7.d_2) obj2;
        w7.z_2 scope = (w7.z_2) obj;
        switch (variant) {
            case 0:
                ((PixelPinger) g(continuation, scope)).h(a7.i_2.c);
                return a7.i_2.c;
            default:
                ((PixelPinger) g(continuation, scope)).h(a7.i_2.c);
                return a7.i_2.c;
        }
    }
}
