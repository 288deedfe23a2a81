package app.stream;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Configuración del motor espía: patrones de URL de stream, patrones
 * descartados, script de arranque del video, tiempos y reglas de página.
 * defaultConfig trae los valores de fábrica; activeConfig es la que se usa.
 */
public final class StreamSniffConfig {

    public static final CacheStore defaultConfig;
    public static volatile CacheStore activeConfig;

    static {
        // These are the stream patterns. A URL needs one of these and none of the ignored ones.
        Iterable<String> streamSources = kotlin.collections.CollectionsKt.listOf(new String[]{"canal\\.php", "hd\\.php", "stream=", "/hls",
                "playlist", "manifest", "tvlibre", "\\.m3u"});
        ArrayList<kotlin.text.Regex> streamPatterns = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(streamSources, 10));
        for (String source : streamSources) {
            streamPatterns.add(new kotlin.text.Regex(source));
        }
        // These are checked before the stream patterns in matchesStreamUrl, so a URL matching both is
        // rejected.
        Iterable<String> ignoredSources = kotlin.collections.CollectionsKt.listOf(new String[]{"\\.ts(\\?|$)",
                "\\.(js|css|png|jpe?g|gif|woff2?|ico|svg|mp4)$"});
        ArrayList<kotlin.text.Regex> ignoredPatterns = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(ignoredSources, 10));
        for (String source : ignoredSources) {
            ignoredPatterns.add(new kotlin.text.Regex(source));
        }
        kotlin.text.Regex pagePattern = new kotlin.text.Regex("/stream/stream-\\d+\\.php");
        kotlin.text.Regex pathPattern = new kotlin.text.Regex("\\.m3u8$");
        // There is a single rule: a numbered /stream/stream-N.php page paired with a path ending
        // in .m3u8.
        List pageRules = kotlin.collections.CollectionsKt.listOf(new kotlin.Pair(pagePattern, pathPattern));
        // The script mutes and plays every video, then clicks the element at the window centre,
        // using 1000x600 when the size is missing. Each video play is wrapped in its own try, so
        // one failure does not stop the others.
        defaultConfig = new CacheStore(
                streamPatterns,
                ignoredPatterns,
                "try{document.querySelectorAll('video').forEach(function(v){try{v.muted=true;v.play();}catch(e){}});"
                        + "var el=document.elementFromPoint((window.innerWidth||1000)/2,(window.innerHeight||600)/2);"
                        + "if(el){el.click();}}catch(e){}",
                9,
                2000L,
                360,
                200,
                pageRules
        );
        // This starts as the defaults. Because the field is volatile, a replaced config is seen by
        // other threads, and each reader takes one reference per call.
        activeConfig = defaultConfig;
    }

    /** Lee un entero de json; fuera de [min, max] o sin json se usa fallback. */
    public static final int readInt(JSONObject json, String key, int fallback, int min, int max) {
        if (json == null) return fallback;
        Integer value = json.optInt(key, fallback);
        // Out-of-range values fall back rather than clamp: with min 5 and max 60, a stored 99
        // yields fallback. fallback itself is not range-checked.
        if (!(min <= value && value <= max)) value = null;
        return value != null ? value : fallback;
    }

    /**
     * Lee una lista de expresiones regulares; las vacías o inválidas se
     * saltan y, si no queda ninguna, se usa fallback.
     */
    public static final List<kotlin.text.Regex> readPatterns(JSONObject json, String key, List<kotlin.text.Regex> fallback) {
        // json must be non-null here, unlike in readInt.
        JSONArray array = json.optJSONArray(key);
        if (array == null) return fallback;
        kotlin.ranges.IntProgression indices = kotlin.ranges.RangesKt.until(0, array.length());
        List<kotlin.text.Regex> list = new ArrayList<>();
        kotlin.ranges.IntProgressionIterator it = (kotlin.ranges.IntProgressionIterator) indices.iterator();
        while (it.hasNext()) {
            int i = it.nextInt();
            String optString = array.optString(i);
            String source = kotlin.text.StringsKt.isBlank(optString) ? null : optString;
            kotlin.text.Regex pattern = null;
            try {
                // Blank entries and sources the pattern constructor rejects are skipped, not
                // fatal.
                pattern = source != null ? new kotlin.text.Regex(source) : null;
            } catch (Exception ignored) {
            }
            if (pattern != null) list.add(pattern);
        }
        // An empty result returns fallback, so a config never leaves the list empty.
        return !list.isEmpty() ? list : fallback;
    }

    /**
     * Ejecuta la carga espía de la página en el despachador principal, con el
     * tope de tiempo de "motor.espia_tope_ms".
     */
    public static Object sniff(Context context, ViewGroup container, String url, kotlin.jvm.functions.Function1 accept, kotlin.coroutines.Continuation continuation) {
        Set ids = Clock.ids;
        long timeout = AppSettings.getLong("motor.espia_tope_ms", 18000L, 5000L, 60000L);
        kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        WebLoadCoroutine coroutine = new WebLoadCoroutine(context, container, url, timeout, accept, null);
        return kotlinx.coroutines.BuildersKt.withContext(kotlinx.coroutines.Dispatchers.getMain(), coroutine, continuation);
    }

    /**
     * true si la URL coincide con algún patrón de stream y con ninguno de los
     * descartados.
     */
    public static boolean matchesStreamUrl(String url) {
        CacheStore config = StreamSniffConfig.activeConfig;
        List lista = config.ignoredPatterns;
        if (lista == null || !lista.isEmpty()) {
            Iterator it = lista.iterator();
            while (true) {
                if (!it.hasNext()) break;
                if (((kotlin.text.Regex) it.next()).containsMatchIn(url)) {
                    return false;
                }
            }
        }
        List lista2 = config.streamPatterns;
        if (lista2 == null || !lista2.isEmpty()) {
            Iterator it2 = lista2.iterator();
            while (true) {
                if (!it2.hasNext()) break;
                if (((kotlin.text.Regex) it2.next()).containsMatchIn(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * true si alguna regla coincide: su primera expresión con la página de
     * origen y la segunda con la URL sin consulta, en minúsculas.
     */
    public static boolean matchesPageRule(String url, String pageUrl) {
        // Only url is lower-cased, while pageUrl is matched as given. Example: ".../a/B.M3U8?t=1"
        // becomes ".../a/b.m3u8".
        String path = kotlin.text.StringsKt.substringBefore(url, '?', url).toLowerCase(Locale.ROOT);
        List receta = StreamSniffConfig.activeConfig.pageRules;
        if (receta == null || !receta.isEmpty()) {
            for (kotlin.Pair pair : (List<kotlin.Pair>) receta) {
                kotlin.text.Regex parteA = (kotlin.text.Regex) pair.getFirst();
                kotlin.text.Regex parteB = (kotlin.text.Regex) pair.getSecond();
                if (parteA.containsMatchIn(pageUrl) && parteB.containsMatchIn(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    // The name ListFetchTask calls matchesPageRule by.
    public static boolean matchesRequest(String url, String pageUrl) {
        return matchesPageRule(url, pageUrl);
    }
}
