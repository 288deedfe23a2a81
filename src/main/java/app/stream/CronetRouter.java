/*
 * Sends HTTP for the hosts listed in hostMappings through a network engine that is chosen lazily,
 * and sends every other URL through the platform's URL connection. findHostMapping matches a URL's
 * host, or any of its subdomains, against the map. openConnection2 and fetch use that match to
 * choose a path, and fetch also sets the Referer to the mapped value. getOrCreateEngine tries the
 * engines in fallbackOrder, keeps the first one that starts in activeEngine, and uses
 * initAttempted so the whole search runs only once.
 */
package app.stream;

import app.mirror.tasks.StringUtils;
import app.mirror.tasks.StringExt;
import app.checks.Checks;
import app.util.ArrayUtils;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.ext.SdkExtensions;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import app.highlight.HighlightUtils;
import androidx.media3.datasource.HttpDataSource;
import app.http.SystemHttpClient;
import androidx.media3.datasource.TransferListener;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import app.net.EngineClient;
import app.tasks.BackgroundTask;
import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.chromium.net.CronetEngine;
import org.chromium.net.CronetProvider;

public final class CronetRouter {
    /**
     * Set by getOrCreateEngine and null until an engine starts. describeNetwork and fetch read it
     * without a lock.
     */
    public static volatile NetworkClient activeEngine;
    /**
     * Set before any engine is tried, so a failed or skipped start is not retried later. This
     * includes the case where there is no app context yet.
     */
    public static volatile boolean initAttempted;
    public static final CronetRouter INSTANCE = new CronetRouter();
    public static volatile Map hostMappings = Collections.singletonMap("strmd.st", "https://embed.st/");
    public static final kotlin.Lazy embedClient = kotlin.LazyKt.lazy(new ValueFactory(12));
    /**
     * The default order of engines. A configured choice that names one of these limits the search
     * to that one engine.
     */
    public static final List fallbackOrder = ArrayUtils.listOf(new String[]{"sistema", "gms", "embebido"});

    public static final void logChrome(String message) {
        Log.d("MisStreams", "RED-CHROME ".concat(message));
    }

    /**
     * Uses the first enabled CronetProvider whose name contains engineType, and builds its engine
     * with HTTP/2 and Brotli on. Returns null, and logs, when Play Services cannot install its
     * provider or when no provider matches. In the no-match case the log lists every provider's
     * name. The client is labelled "embebido" for App-Packaged and "gms" otherwise.
     */
    public static EngineClient createEngine(Context context, String engineType) {
        if (engineType.equals("Play-Services")) {
            try {
                // Play Services installs its Cronet provider once per process (on its own thread);
                // this waits for that install to finish.
                com.google.android.gms.tasks.Tasks.await(com.google.android.gms.net.CronetProviderInstaller.installProvider(context));
            } catch (Exception exception) {
                String message = exception.getMessage();
                logChrome("Play Services no instala Cronet: " + (message != null ? StringUtils.take(message, 80) : null));
                return null;
            }
        }
        Iterable allProviders = CronetProvider.getAllProviders(context);
        CronetProvider matched = null;
        for (Object item : allProviders) {
            CronetProvider provider = (CronetProvider) item;
            String provName = provider.getName();
            if (StringUtils.contains(provName, engineType, false) && provider.isEnabled()) {
                matched = provider;
                break;
            }
        }
        if (matched == null) {
            logChrome("proveedores: ".concat(CollectionsKt.joinToString(allProviders, ", ", "", "", -1, "...", new LabelMapper(6))));
            return null;
        }
        CronetEngine engine = matched.createBuilder().enableHttp2(true).enableBrotli(true).build();
        return new EngineClient(Objects.requireNonNull(engine), 23, engineType.equals("App-Packaged") ? "embebido" : "gms");
    }

    public static boolean isEmbedHost(String url) {
        return findHostMapping(url) != null;
    }

    /**
     * Only for mapped hosts, returns a suffix naming the active engine's label, or "ninguno" when
     * there is no engine or no label. Other URLs get an empty string.
     */
    public static String describeNetwork(String url) {
        if (isEmbedHost(url)) {
            NetworkClient engine = activeEngine;
            String name;
            if (engine == null || (name = engine.label()) == null) {
                name = "ninguno";
            }
            return DelayFormatter.concat(" [red ", name, "]");
        }
        return "";
    }

    /**
     * A non-blank mapped value replaces the given referer, which is otherwise returned as is, even
     * when it is null.
     */
    public static String hostReferer(String url, String referer) {
        String target = findHostMapping(url);
        if (target != null && !StringUtils.isBlank(target)) {
            return target;
        }
        return referer;
    }

    public static String findHostMapping(String url) {
        String host;
        try {
            host = new URL(url).getHost().toLowerCase(Locale.ROOT);
        } catch (Exception unused) {
            return null;
        }
        Iterator iterator = hostMappings.entrySet().iterator();
        Map.Entry found = null;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (host.equals(entry.getKey()) || StringExt.endsWith(host, "." + entry.getKey(), false)) {
                found = entry;
                break;
            }
        }
        return found != null ? (String) found.getValue() : null;
    }

    /**
     * For a mapped host it tries the engine first, and if there is no engine or the engine throws,
     * it falls back to URL.openConnection. Checked exceptions from that fallback escape unwrapped
     * through rethrow.
     */
    public final HttpURLConnection openConnection2(String url) {
        try {
            if (isEmbedHost(url)) {
                NetworkClient network = getOrCreateEngine();
                if (network != null) {
                    try {
                        return network.openConnection(new URL(url));
                    } catch (Exception unused) {
                    }
                }
            }
            return (HttpURLConnection) new URL(url).openConnection();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns null for unmapped hosts, so the caller keeps its own data source. On the main thread
     * with no engine yet, it starts BackgroundTask 11 on a new thread and this call also returns
     * null.
     */
    public final HttpDataSource fetch(String url, String method, Map headers, TransferListener responseListener) {
        if (!isEmbedHost(url)) {
            return null;
        }
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // the engine is never built on the main thread; start it in the background instead
        if (Checks.areEqual(myLooper, mainLooper) && activeEngine == null) {
            new Thread(new BackgroundTask(11)).start();
            return null;
        }
        Map newHeaders = headers;
        // headers must not be null. The caller's map is never changed: an empty map becomes a
        // one-entry map, and any other map is copied before the Referer is replaced.
        String referer = hostReferer(url, (String) headers.get("Referer"));
        if (referer != null) {
            Map resultHeaders = newHeaders;
            if (resultHeaders.isEmpty()) {
                resultHeaders = Collections.singletonMap("Referer", referer);
            } else {
                Map modifiable = new LinkedHashMap(resultHeaders);
                modifiable.put("Referer", referer);
                resultHeaders = modifiable;
            }
            newHeaders = resultHeaders;
        }
        try {
            // Any failure, whether getting the engine or building the request, gives null instead
            // of an exception.
            NetworkClient orCreateEngine = getOrCreateEngine();
            return orCreateEngine != null ? orCreateEngine.request(method, newHeaders, responseListener) : null;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Synchronized, so concurrent first calls cannot start two engines. Once an engine exists, it
     * is returned on the first check.
     */
    public final synchronized NetworkClient getOrCreateEngine() {
        NetworkClient engine = activeEngine;
        if (engine != null) {
            return engine;
        }
        if (initAttempted) {
            return null;
        }
        initAttempted = true;
        Context appContext = RemoteApi.appContext;
        if (appContext == null) {
            return null;
        }

        Set probes = EngineSettings.probeModes;
        // A "debug.misstreams.red_chrome" property takes priority over the "lab.red_chrome"
        // setting. "no" turns engines off entirely, "gms" tries only Play Services, and any
        // unknown value keeps the full order.
        String choice = EngineSettings.getDebugProperty("red_chrome", AppSettings.getString("lab.red_chrome", ""));
        if (Checks.areEqual(choice, "no")) {
            return null;
        }
        List order = fallbackOrder.contains(choice) ? HighlightUtils.wrapSingleton(choice) : fallbackOrder;
        for (Iterator iterator = order.iterator(); iterator.hasNext();) {
            String motor = (String) iterator.next();
            NetworkClient netEngine;
            try {
                if (!Checks.areEqual(motor, "sistema")) {
                    if (Checks.areEqual(motor, "gms")) {
                        netEngine = createEngine(appContext, "Play-Services");
                    } else {
                        netEngine = createEngine(appContext, "App-Packaged");
                    }
                } else if (Build.VERSION.SDK_INT >= 34 && SdkExtensions.getExtensionVersion(31) >= 7) {
                    netEngine = new SystemHttpClient(appContext);
                } else {
                    netEngine = null;
                }
            } catch (Throwable err) {
                String message = err.getMessage();
                logChrome(motor + " no arranca: " + err.getClass().getSimpleName() + " " + (message != null ? StringUtils.take(message, 120) : null));
                netEngine = null;
            }
            if (netEngine != null) {
                activeEngine = netEngine;
                logChrome("motor " + motor);
                return netEngine;
            }
            logChrome("sin motor " + motor);
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
