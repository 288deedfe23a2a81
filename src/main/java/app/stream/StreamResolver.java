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
    public static a7.d_2 resolveStream(String streamId, String metodosJson) {
        try {
            JSONObject metodos;
            try {
                metodos = new JSONObject(metodosJson);
            } catch (final Exception ignored) {
                metodos = new JSONObject();
            }
            final String rawFront = metodos.optString("front");
            final String front = v7.k_2.Q0(v7.k_2.w0(rawFront)
                    ? "https://dce-frontoffice.imggaming.com" : rawFront, '/');
            final String initUrl = android.support.v4.media.session.b_2.q(front, "init",
                    "https://dce-frontoffice.imggaming.com/api/v1/init/?lk=language&pk=subTitleLanguage&readLicences=true&countVideos=true&app%5B%24eq%5D=dice",
                    metodos);
            final String eventUrl = android.support.v4.media.session.b_2.q(front, "evento",
                    front + "/api/v2/stream/event/{id}", metodos);
            final String rawOrigin = metodos.optString("origen");
            final String origin = v7.k_2.w0(rawOrigin) ? "https://www.uefa.tv" : rawOrigin;
            final String rawReferer = metodos.optString("referer");
            final String referer = v7.k_2.w0(rawReferer) ? "https://www.uefa.tv/" : rawReferer;
            final String rawCdn = metodos.optString("cdn");
            final String cdn = v7.k_2.w0(rawCdn) ? "akamaized.net" : rawCdn;
            final String rawIdPattern = metodos.optString("id_de");
            final String idPattern = v7.k_2.w0(rawIdPattern) ? "/(?:live|video|vod)/(\\d+)" : rawIdPattern;

            final ResolvedStream sx = new ResolvedStream(initUrl, eventUrl, origin, referer, cdn, idPattern);

            String id;
            try {
                final Pattern p = Pattern.compile(idPattern);
                final Matcher m = p.matcher(streamId);
                final v7.f_2 mr = m8.l_2.d(m, 0, streamId);
                id = mr != null ? (String) b7.j_2.N0(1, mr.a()) : null;
            } catch (final Exception ignored) {
                id = null;
            }

            if (id != null) {
                final String apiKey = metodos.optString("api");
                if (!v7.k_2.w0(apiKey)) {
                    String realm = metodos.optString("realm");
                    if (v7.k_2.w0(realm)) {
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
                                final String evjson = httpGet(at.playerUrl, sx, b7.t_2.n);
                                if (evjson != null) {
                                    final JSONObject ev = new JSONObject(evjson);
                                    final String dashUrl = ev.optString("dashUrl");
                                    if (!v7.k_2.w0(dashUrl)) {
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
                        return new a7.d_2(at, st);
                    }
                }
            }
            return null;
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Pide el evento con Realm/x-api-key/Bearer y devuelve su {@code playerUrlCallback}. */
    public static final String fetchPlayerUrl(String id, String token, String apiKey, String realm,
            ResolvedStream sx) {
        try {
            final String url = v7.s_2.j0(sx.eventUrl, "{id}", id, false);
            final a7.d_2[] headers = {
                    new a7.d_2("Realm", realm),
                    new a7.d_2("x-api-key", apiKey),
                    new a7.d_2("Authorization", "Bearer ".concat(token)),
            };
            final String evTxt = httpGet(url, sx, b7.y_2.d0(headers));
            final String playerUrlCallback = new JSONObject(evTxt == null ? "" : evTxt)
                    .optString("playerUrlCallback");
            if (!v7.k_2.w0(playerUrlCallback)) {
                return playerUrlCallback;
            }
        } catch (final Exception ignored) {
        }
        return null;
    }

    /** Pide el endpoint init con Realm/x-api-key y devuelve el {@code authorisationToken}. */
    public static final String fetchAuthToken(String apiKey, String realm, ResolvedStream sx) {
        try {
            final String preTxt = httpGet(sx.initUrl, sx, b7.y_2.d0(
                    new a7.d_2("Realm", realm),
                    new a7.d_2("x-api-key", apiKey)));
            final JSONObject auth = new JSONObject(preTxt == null ? "" : preTxt)
                    .optJSONObject("authentication");
            if (auth != null) {
                final String token = auth.optString("authorisationToken");
                if (token != null && !v7.k_2.w0(token)) {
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
    public static t1.g_2 buildDashSource(ExpiringUrl expiring, UefaSignal sig) {
        // Factory base con User-Agent, Origin y Referer
        final n1.l_2 sourceFactory = new n1.l_2();
        sourceFactory.r = RecipeResolver.getUserAgent();
        final ResolvedStream client = expiring.client;
        final Map headers = b7.y_2.d0(new a7.d_2[] {
                new a7.d_2("Origin", client.origin),
                new a7.d_2("Referer", client.referer),
        });
        ((a5.i_2) sourceFactory.p).n(headers);

        // Factory de datos envuelta con el estado del stream
        final a5.i_2 upstream = new a5.i_2(sourceFactory, 21, new c2.x0_2(27, expiring));

        // licencia Widevine con el JWT y el x-drm-info Base64 del contentId
        final n1.l_2 licenseFactory = new n1.l_2();
        licenseFactory.r = RecipeResolver.getUserAgent();
        final a5.c_2 keysRequest = new a5.c_2(sig.licenseUrl, licenseFactory);
        keysRequest.O("Authorization", "Bearer ".concat(sig.jwtToken));
        final byte[] drmInfo = a1.b_2.k("{\"system\":\"com.widevine.alpha\",\"contentId\":\"", sig.contentId, "\"}")
                .getBytes(v7.a_2.a);
        final String contentId = Base64.encodeToString(drmInfo, 2);
        keysRequest.O("x-drm-info", contentId);

        final r8.f_2 callback = new r8.f_2(29);
        final HashMap map = new HashMap<>();
        final int[] optionalKeySetIds = new int[0];
        final x4.g_2 errorPolicy = new x4.g_2(0);
        final UUID scheme = i1.g_2.d;
        final v1.f_2 drm = new v1.f_2(scheme, callback, keysRequest, map, optionalKeySetIds, true, errorPolicy);

        final DashMediaSource.Factory factory = new DashMediaSource.Factory(upstream);
        factory.c = new ConstantProvider(drm, 2);
        return factory.b(i1.c0_2.b(sig.dashUrl));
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
                    new InputStreamReader(conn.getInputStream(), v7.a_2.a), 8192)) {
                return m8.l_2.T(reader);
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
