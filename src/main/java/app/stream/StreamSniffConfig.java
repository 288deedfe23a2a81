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
        Iterable<String> streamSources = b7.k_2.z0(new String[]{"canal\\.php", "hd\\.php", "stream=", "/hls",
                "playlist", "manifest", "tvlibre", "\\.m3u"});
        ArrayList<v7.i_2> streamPatterns = new ArrayList<>(b7.l_2.E0(streamSources, 10));
        for (String source : streamSources) {
            streamPatterns.add(new v7.i_2(source));
        }
        // These are checked before the stream patterns in isStreamUrl, so a URL matching both is
        // rejected.
        Iterable<String> ignoredSources = b7.k_2.z0(new String[]{"\\.ts(\\?|$)",
                "\\.(js|css|png|jpe?g|gif|woff2?|ico|svg|mp4)$"});
        ArrayList<v7.i_2> ignoredPatterns = new ArrayList<>(b7.l_2.E0(ignoredSources, 10));
        for (String source : ignoredSources) {
            ignoredPatterns.add(new v7.i_2(source));
        }
        v7.i_2 pagePattern = new v7.i_2("/stream/stream-\\d+\\.php");
        v7.i_2 pathPattern = new v7.i_2("\\.m3u8$");
        // There is a single rule: a numbered /stream/stream-N.php page paired with a path ending
        // in .m3u8.
        List pageRules = h5.f_2.L(new a7.d_2(pagePattern, pathPattern));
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
    public static final List<v7.i_2> readPatterns(JSONObject json, String key, List<v7.i_2> fallback) {
        // json must be non-null here, unlike in readInt.
        JSONArray array = json.optJSONArray(key);
        if (array == null) return fallback;
        s7.a_2 indices = f5.a_2.W(0, array.length());
        List<v7.i_2> list = new ArrayList<>();
        s7.b_2 it = (s7.b_2) indices.iterator();
        while (it.p) {
            int i = it.nextInt();
            String optString = array.optString(i);
            String source = v7.k_2.w0(optString) ? null : optString;
            v7.i_2 pattern = null;
            try {
                // Blank entries and sources the pattern constructor rejects are skipped, not
                // fatal.
                pattern = source != null ? new v7.i_2(source, 0) : null;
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
    public static Object sniff(Context context, ViewGroup container, String url, m7.l_2 accept, g7.c_2 continuation) {
        Set ids = Clock.ids;
        long timeout = AppSettings.getLong("motor.espia_tope_ms", 18000L, 5000L, 60000L);
        c8.e defaultDispatcher = w7.i0.a;
        WebLoadCoroutine coroutine = new WebLoadCoroutine(context, container, url, timeout, accept, null);
        return w7.b0_2.x(a8.n_2.a, coroutine, continuation);
    }

    /**
     * true si la URL coincide con algún patrón de stream y con ninguno de los
     * descartados.
     */
    public static boolean isStreamUrl(String url) {
        CacheStore config = StreamSniffConfig.activeConfig;
        List lista = config.ignoredPatterns;
        if (lista == null || !lista.isEmpty()) {
            Iterator it = lista.iterator();
            while (true) {
                if (!it.hasNext()) break;
                if (((v7.i_2) it.next()).a(url)) {
                    return false;
                }
            }
        }
        List lista2 = config.streamPatterns;
        if (lista2 == null || !lista2.isEmpty()) {
            Iterator it2 = lista2.iterator();
            while (true) {
                if (!it2.hasNext()) break;
                if (((v7.i_2) it2.next()).a(url)) {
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
        String path = v7.k_2.J0(url, '?').toLowerCase(Locale.ROOT);
        List receta = StreamSniffConfig.activeConfig.pageRules;
        if (receta == null || !receta.isEmpty()) {
            for (a7.d_2 pair : (List<a7.d_2>) receta) {
                v7.i_2 parteA = (v7.i_2) pair.n;
                v7.i_2 parteB = (v7.i_2) pair.o;
                if (parteA.a(pageUrl) && parteB.a(path)) {
                    return true;
                }
            }
        }
        return false;
    }
}
