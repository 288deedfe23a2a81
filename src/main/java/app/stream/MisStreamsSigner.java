package app.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.dorvaro.mirror.Nativo;

import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sello: avisos firmados que traen la lista de puertas (dominios) de respaldo. Un sello es
 * "SELLO1.cuerpo.firma" (base64url); el cuerpo es un JSON {"t": hora, "puertas": [{"url", "carnet"}],
 * "aviso": {...}} y la firma es ECDSA-SHA256 con la clave que da el nativo. Sin clave, o con firma
 * mala, el sello se rechaza. El último sello aceptado se guarda en prefs "sello"/"aviso"; cada
 * sello nuevo aceptado sube {@link #version}.
 */
public final class MisStreamsSigner {
    public static final MisStreamsSigner INSTANCE = new MisStreamsSigner();

    public static final Regex SIGNATURE_PATTERN = new Regex("SELLO1\\.[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+");

    public static final Object lock = new Object();

    public static volatile Context context;

    /** Sube cada vez que se acepta un sello nuevo. */
    public static volatile int version;

    /** Última vez (elapsedRealtime) que se preguntó a los faros; empieza lejos para no esperar. */
    public static volatile long lastAttemptStamp = -300000L;

    /** Puertas del último sello aceptado. */
    public static volatile List<StreamEndpoint> knownPorts = new ArrayList<>();

    /** Hora del último sello aceptado; uno más viejo o igual no lo reemplaza. */
    public static volatile long currentTimestamp;

    /** Contenido verificado de un sello. */
    public static final class SignedNotice {
        public final long timestamp;
        public final List<StreamEndpoint> doors;
        public final JSONObject body;

        public SignedNotice(long timestamp, List<StreamEndpoint> doors, JSONObject body) {
            this.timestamp = timestamp;
            this.doors = doors;
            this.body = body;
        }
    }

    /** Propiedad del sistema (android.os.SystemProperties), o "" si no hay o no se puede leer. */
    public static String getSystemProperty(String key) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object value = method.invoke(null, key);
            return value instanceof String ? StringsKt.trim((CharSequence) value).toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Direcciones de los faros que publican el sello, de "sello.faros" (separadas por espacios o comas). */
    public static List buildUrls() {
        ArrayList urls = new ArrayList();
        for (Object part : StringsKt.split(AppSettings.getString("sello.faros", ""), new char[]{' ', ',', '\n'}, false, 0)) {
            String url = StringsKt.trim((CharSequence) part).toString();
            if (StringsKt.startsWith(url, "https://", false)) {
                urls.add(url);
            }
        }
        return urls;
    }

    /** Comprueba un sello. Devuelve (contenido, "") si es bueno, o (null, motivo) si no. */
    public static Pair<SignedNotice, String> verifyToken(String token) {
        List parts = StringsKt.split(token, new char[]{'.'}, false, 0);
        if (parts.size() != 3 || !"SELLO1".equals(parts.get(0))) {
            return new Pair(null, "forma");
        }
        String keyText = Nativo.INSTANCE.getKey();
        if (keyText.length() == 0) {
            return new Pair(null, "sin clave");
        }
        byte[] body;
        try {
            body = Base64.decode((String) parts.get(1), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            byte[] signature = Base64.decode((String) parts.get(2), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.decode(keyText, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(key);
            verifier.update(((String) parts.get(0) + "." + parts.get(1)).getBytes(Charsets.US_ASCII));
            if (!verifier.verify(signature)) {
                return new Pair(null, "firma");
            }
        } catch (Exception e) {
            return new Pair(null, "firma: " + e.getClass().getSimpleName());
        }
        try {
            JSONObject json = new JSONObject(new String(body, Charsets.UTF_8));
            long timestamp = json.optLong("t", 0L);
            if (timestamp <= 0) {
                return new Pair(null, "sin hora");
            }
            ArrayList<StreamEndpoint> doors = new ArrayList<>();
            JSONArray array = json.optJSONArray("puertas");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) continue;
                    String url = StringsKt.trimEnd(StringsKt.trim((CharSequence) item.optString("url")).toString(), new char[]{'/'});
                    if (StringsKt.startsWith(url, "https://", false)) {
                        doors.add(new StreamEndpoint(url, !"propio".equals(item.optString("carnet"))));
                    }
                }
            }
            return new Pair(new SignedNotice(timestamp, doors, json), "");
        } catch (Exception e) {
            return new Pair(null, "cuerpo");
        }
    }

    /** Acepta un sello si es bueno y más nuevo que el actual: lo guarda y publica sus puertas. */
    public static void publish(String token, String source) {
        Pair checked = verifyToken(token);
        SignedNotice signed = (SignedNotice) checked.getFirst();
        if (signed == null) {
            Log.d("MisStreams", "SELLO rechazado (" + source + "): " + checked.getSecond());
            return;
        }
        synchronized (lock) {
            if (signed.timestamp <= currentTimestamp) {
                return;
            }
            currentTimestamp = signed.timestamp;
            knownPorts = signed.doors;
            version++;
            Context ctx = context;
            if (ctx != null) {
                ctx.getSharedPreferences("sello", 0).edit().putString("sello", token).apply();
            }
            Notice notice = (Notice) parseNotice(signed.body.optString("aviso", "")).getFirst();
            if (notice != null) {
                applyNotice(notice);
            }
        }
        Log.d("MisStreams", "SELLO aceptado (" + source + "): " + signed.doors.size() + " puertas");
    }

    /** Lee el aviso guardado: (aviso, "") o (null, motivo). */
    public static Pair parseNotice(String stored) {
        if (StringsKt.isBlank(stored)) {
            return new Pair(null, "vacío");
        }
        try {
            JSONObject json = new JSONObject(stored);
            String title = json.optString("titulo", "");
            String text = json.optString("texto", "");
            if (title.length() == 0 && text.length() == 0) {
                return new Pair(null, "sin texto");
            }
            return new Pair(new Notice(json.optString("tipo", "aviso"), title, text, json.optBoolean("seCierra", true), json), "");
        } catch (Exception e) {
            return new Pair(null, "json");
        }
    }

    /** Guarda el aviso para mostrarlo en el próximo arranque y recupera las puertas del sello guardado. */
    public static void applyNotice(Notice notice) {
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences("sello", 0);
        prefs.edit().putString("aviso", notice.raw.toString()).apply();
        String token = prefs.getString("sello", "");
        if (token != null && token.length() > 0 && knownPorts.isEmpty()) {
            SignedNotice signed = (SignedNotice) verifyToken(token).getFirst();
            if (signed != null && signed.timestamp > currentTimestamp) {
                currentTimestamp = signed.timestamp;
                knownPorts = signed.doors;
                version++;
            }
        }
    }
}
