/*
 * Coroutine body that sends a request to each URL in a list and ignores the reply, after first
 * filling cache-busting placeholders. Variant 0 fills [timestamp] and [cachebuster], in any letter
 * case, from the clock and uses 8 s timeouts. The other variant draws random values for
 * [CACHEBUSTING] and uses 5 s timeouts. create builds a new instance with the same list and
 * variant, and invoke runs that instance's invokeSuspend at once. So all network work blocks the
 * calling thread, with no suspension point. A failure on one URL is swallowed, and the loop goes
 * on to the next.
 */
package app.stream;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class PixelPinger extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The value 0 selects the clock-based placeholders; every other value takes the random path.
     */
    public final int variant;
    public final List urls;

    public PixelPinger(List list, Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.urls = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.variant) {
            case 0:
                // Any non-zero variant becomes 1 in the new instance, which behaves the same way.
                return new PixelPinger((List) this.urls, continuation, 0);
            default:
                return new PixelPinger((List) this.urls, continuation, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int variant = this.variant;
        List urls = (List) this.urls;
        switch (variant) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // Same value fills both placeholders of every URL.
                String num = String.valueOf(System.currentTimeMillis() % 1000000000);
                Iterator it = urls.iterator();
                while (it.hasNext()) {
                    String template = (String) it.next();
                    try {
                        String urlTemplate = StringsKt.replace(StringsKt.replace(template, "[timestamp]", num, true), "[cachebuster]", num, true);
                        URLConnection urlConnection = new URL(urlTemplate).openConnection();
                        // A non-HTTP URL fails this cast. The ClassCastException is caught below
                        // and that URL is skipped.
                        HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
                        httpUrlConnection.setConnectTimeout(8000);
                        httpUrlConnection.setReadTimeout(8000);
                        try {
                            // getResponseCode sends the request and waits for the status line; the
                            // status value itself is discarded.
                            httpUrlConnection.getResponseCode();
                            httpUrlConnection.disconnect();
                        } catch (Throwable th) {
                            // Disconnects on failure as well, then rethrows so that the outer
                            // catch drops only this URL.
                            httpUrlConnection.disconnect();
                            throw th;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                // At most the first 20 URLs, each with its own random eight-digit value.
                for (String urlTemplate : (List<String>) CollectionsKt.take(urls, 20)) {
                    try {
                        // IntRange bounds are inclusive, so both 10000000 and 99999999 can be
                        // drawn.
                        IntRange range = new IntRange(10000000, 99999999);
                        Random random = Random.Default;
                        int cacheBuster;
                        try {
                            cacheBuster = RangesKt.random(range, random);
                        } catch (IllegalArgumentException e) {
                            String message = e.getMessage();
                            throw new NoSuchElementException(message);
                        }
                        // The match is case-sensitive here, unlike variant 0, so "[cachebusting]"
                        // in lower case is left in place.
                        String url = StringsKt.replace(urlTemplate, "[CACHEBUSTING]", String.valueOf(cacheBuster), false);
                        URLConnection urlConnection = new URL(url).openConnection();
                        HttpURLConnection httpUrlConnection = (HttpURLConnection) urlConnection;
                        httpUrlConnection.setConnectTimeout(5000);
                        httpUrlConnection.setReadTimeout(5000);
                        httpUrlConnection.getResponseCode();
                        httpUrlConnection.disconnect();
                    } catch (Exception ignored) {
                    }
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Each call runs on a new instance from create, so concurrent runs never share state.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Continuation continuation = (Continuation) obj2;
        CoroutineScope scope = (CoroutineScope) obj;
        switch (variant) {
            case 0:
                ((PixelPinger) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                ((PixelPinger) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }
}
