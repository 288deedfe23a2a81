package app.stream;

import android.util.Base64;

import androidx.media3.exoplayer.dash.DashMediaSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Resuelve el flujo DASH+Widevine de un evento a partir del {@code front}
 * (p. ej. dce-frontoffice): init → token → evento → {@code playerUrlCallback} → dashUrl,
 * con la licencia Widevine pidiendo la cabecera {@code Authorization: Bearer}.
 */
public final class StreamResolver {

    public static final StreamResolver INSTANCE = new StreamResolver();

    /**
     * Extrae el id del enlace, recorre la secuencia de peticiones y devuelve el par
     * ({@link ExpiringUrl}, {@link UefaSignal}), o null si falla algún paso.
     */
    public static kotlin.Pair resolveStream(String streamId, String metodosJson) {
        try {
            JSONObject metodos;
            try {
                metodos = new JSONObject(metodosJson);
            } catch (final Exception ignored) {
                metodos = new JSONObject();
            }
            final String rawFront = metodos.optString("front");
            final String front = kotlin.text.StringsKt.trimEnd(kotlin.text.StringsKt.isBlank(rawFront)
                    ? "https://dce-frontoffice.imggaming.com" : rawFront, new char[]{'/'});
            final String initUrl = endpointUrl(front, "init",
                    "https://dce-frontoffice.imggaming.com/api/v1/init/?lk=language&pk=subTitleLanguage&readLicences=true&countVideos=true&app%5B%24eq%5D=dice",
                    metodos);
            final String eventUrl = endpointUrl(front, "evento",
                    front + "/api/v2/stream/event/{id}", metodos);
            final String rawOrigin = metodos.optString("origen");
            final String origin = kotlin.text.StringsKt.isBlank(rawOrigin) ? "https://www.uefa.tv" : rawOrigin;
            final String rawReferer = metodos.optString("referer");
            final String referer = kotlin.text.StringsKt.isBlank(rawReferer) ? "https://www.uefa.tv/" : rawReferer;
            final String rawCdn = metodos.optString("cdn");
            final String cdn = kotlin.text.StringsKt.isBlank(rawCdn) ? "akamaized.net" : rawCdn;
            final String rawIdPattern = metodos.optString("id_de");
            final String idPattern = kotlin.text.StringsKt.isBlank(rawIdPattern) ? "/(?:live|video|vod)/(\\d+)" : rawIdPattern;

            final ResolvedStream sx = new ResolvedStream(initUrl, eventUrl, origin, referer, cdn, idPattern);

            String id;
            try {
                final Pattern p = Pattern.compile(idPattern);
                final Matcher m = p.matcher(streamId);
                final kotlin.text.MatchResult mr = new kotlin.text.Regex(p.pattern()).find(streamId, 0);
                id = mr != null ? (String) kotlin.collections.CollectionsKt.getOrNull(mr.getGroupValues(), 1) : null;
            } catch (final Exception ignored) {
                id = null;
            }

            if (id != null) {
                final String apiKey = metodos.optString("api");
                if (!kotlin.text.StringsKt.isBlank(apiKey)) {
                    String realm = metodos.optString("realm");
                    if (kotlin.text.StringsKt.isBlank(realm)) {
                        realm = "dce.uefatv";
                    }
                    final ExpiringUrl at = new ExpiringUrl(id, apiKey, realm, sx);
                    UefaSignal st = null;
                    synchronized (at) {
                        final String token = fetchAuthToken(apiKey, realm, sx);
                        if (token != null) {
                            at.accessToken = token;
                            final String playerUrl = fetchPlayerUrl(id, token, apiKey, realm, sx);
                            if (playerUrl != null) {
                                at.playerUrl = playerUrl;
                                final String evjson = httpGet(at.playerUrl, sx, kotlin.collections.MapsKt.emptyMap());
                                if (evjson != null) {
                                    final JSONObject ev = new JSONObject(evjson);
                                    final String dashUrl = ev.optString("dashUrl");
                                    if (!kotlin.text.StringsKt.isBlank(dashUrl)) {
                                        final JSONObject dash = ev.optJSONObject("dash");
                                        if (dash != null) {
                                            final JSONObject drm = dash.optJSONObject("drm");
                                            if (drm != null) {
                                                at.updateUrl(dashUrl);
                                                st = new UefaSignal(dashUrl, drm.optString("url"),
                                                        drm.optString("jwtToken"), drm.optString("contentId"));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (st != null) {
                        return new kotlin.Pair(at, st);
                    }
                }
            }
            return null;
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * URL of one endpoint from the methods JSON: a blank entry gives fallback, and a path starting
     * with "/" is resolved against front.
     */
    private static String endpointUrl(String front, String key, String fallback, JSONObject metodos) {
        final String value = metodos.optString(key);
        if (kotlin.text.StringsKt.isBlank(value)) {
            return fallback;
        }
        return value.startsWith("/") ? front + value : value;
    }

    /** Pide el evento con Realm/x-api-key/Bearer y devuelve su {@code playerUrlCallback}. */
    public static final String fetchPlayerUrl(String id, String token, String apiKey, String realm,
            ResolvedStream sx) {
        try {
            final String url = kotlin.text.StringsKt.replace(sx.eventUrl, "{id}", id, false);
            final kotlin.Pair[] headers = {
                    new kotlin.Pair("Realm", realm),
                    new kotlin.Pair("x-api-key", apiKey),
                    new kotlin.Pair("Authorization", "Bearer ".concat(token)),
            };
            final String evTxt = httpGet(url, sx, kotlin.collections.MapsKt.mapOf(headers));
            final String playerUrlCallback = new JSONObject(evTxt == null ? "" : evTxt)
                    .optString("playerUrlCallback");
            if (!kotlin.text.StringsKt.isBlank(playerUrlCallback)) {
                return playerUrlCallback;
            }
        } catch (final Exception ignored) {
        }
        return null;
    }

    /** Pide el endpoint init con Realm/x-api-key y devuelve el {@code authorisationToken}. */
    public static final String fetchAuthToken(String apiKey, String realm, ResolvedStream sx) {
        try {
            final String preTxt = httpGet(sx.initUrl, sx, kotlin.collections.MapsKt.mapOf(
                    new kotlin.Pair("Realm", realm),
                    new kotlin.Pair("x-api-key", apiKey)));
            final JSONObject auth = new JSONObject(preTxt == null ? "" : preTxt)
                    .optJSONObject("authentication");
            if (auth != null) {
                final String token = auth.optString("authorisationToken");
                if (token != null && !kotlin.text.StringsKt.isBlank(token)) {
                    return token;
                }
            }
        } catch (final Exception ignored) {
        }
        return null;
    }

    /**
     * Construye la fuente DASH con la licencia Widevine: la licencia lleva
     * {@code Authorization: Bearer} con el JWT y {@code x-drm-info} con el contentId en Base64.
     */
    public static DashMediaSource buildDashSource(ExpiringUrl expiring, UefaSignal sig) {
        // Factory base con User-Agent, Origin y Referer
        final androidx.media3.datasource.DefaultHttpDataSource.Factory sourceFactory = new androidx.media3.datasource.DefaultHttpDataSource.Factory();
        sourceFactory.setUserAgent(RecipeResolver.getUserAgent());
        final ResolvedStream client = expiring.client;
        final Map headers = kotlin.collections.MapsKt.mapOf(new kotlin.Pair[] {
                new kotlin.Pair("Origin", client.origin),
                new kotlin.Pair("Referer", client.referer),
        });
        sourceFactory.setDefaultRequestProperties(headers);

        // Factory de datos envuelta con el estado del stream
        final androidx.media3.datasource.ResolvingDataSource.Factory upstream = new androidx.media3.datasource.ResolvingDataSource.Factory(sourceFactory, new c2.x0_2(27, expiring));

        // licencia Widevine con el JWT y el x-drm-info Base64 del contentId
        final androidx.media3.datasource.DefaultHttpDataSource.Factory licenseFactory = new androidx.media3.datasource.DefaultHttpDataSource.Factory();
        licenseFactory.setUserAgent(RecipeResolver.getUserAgent());
        final androidx.media3.exoplayer.drm.HttpMediaDrmCallback keysRequest = new androidx.media3.exoplayer.drm.HttpMediaDrmCallback(sig.licenseUrl, licenseFactory);
        keysRequest.setKeyRequestProperty("Authorization", "Bearer ".concat(sig.jwtToken));
        final byte[] drmInfo = ("{\"system\":\"com.widevine.alpha\",\"contentId\":\"" + sig.contentId + "\"}")
                .getBytes(kotlin.text.Charsets.UTF_8);
        final String contentId = Base64.encodeToString(drmInfo, 2);
        keysRequest.setKeyRequestProperty("x-drm-info", contentId);

        final androidx.media3.exoplayer.drm.ExoMediaDrm.Provider callback = androidx.media3.exoplayer.drm.FrameworkMediaDrm.DEFAULT_PROVIDER;
        final HashMap map = new HashMap<>();
        final int[] optionalKeySetIds = new int[0];
        final androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy errorPolicy = new androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy(0);
        final UUID scheme = androidx.media3.common.C.WIDEVINE_UUID;
        final androidx.media3.exoplayer.drm.DefaultDrmSessionManager drm = new androidx.media3.exoplayer.drm.DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(scheme, callback).setKeyRequestParameters(map)
                .setUseDrmSessionsForClearContent(optionalKeySetIds).setPlayClearSamplesWithoutKeys(true)
                .setLoadErrorHandlingPolicy(errorPolicy).build(keysRequest);

        final DashMediaSource.Factory factory = new DashMediaSource.Factory(upstream);
        factory.setDrmSessionManagerProvider(new ConstantProvider(drm, 2));
        return factory.createMediaSource(androidx.media3.common.MediaItem.fromUri(sig.dashUrl));
    }

    /**
     * GET con User-Agent, Origin, Referer y Accept más las cabeceras extra
     * (p. ej. {@code Realm}/{@code x-api-key}). Devuelve el cuerpo si la respuesta es 2xx, o null.
     */
    public static String httpGet(String url, ResolvedStream sx, Map headers) throws IOException {
        final URLConnection opened = new URL(url).openConnection();
        final HttpURLConnection conn = (HttpURLConnection) opened;
        try {
            conn.setRequestProperty("User-Agent", RecipeResolver.getUserAgent());
            conn.setRequestProperty("Origin", sx.origin);
            conn.setRequestProperty("Referer", sx.referer);
            conn.setRequestProperty("Accept", "*/*");
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                conn.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            final int responseCode = conn.getResponseCode();
            if (200 > responseCode || responseCode >= 300) {
                return null;
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), kotlin.text.Charsets.UTF_8), 8192)) {
                return kotlin.io.TextStreamsKt.readText(reader);
            }
        } catch (final Exception ignored) {
            return null;
        } finally {
            conn.disconnect();
        }
    }

    // Relanza excepciones comprobadas sin declararlas.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
