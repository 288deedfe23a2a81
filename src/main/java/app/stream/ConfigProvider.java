/*
 * A Function0 whose invoke builds or reads one value chosen by the mode fixed at construction.
 * Depending on mode, that value is a setting, a native key, a startup log task, a HEVC decoder
 * probe, a pinned OkHttp client, a single-thread executor, a reflective SystemProperties.get
 * handle, a frame-loss config or a decrypted 24-byte key. provide simply forwards to invoke. Each
 * call computes its value again, so a caller that needs one shared client or executor must keep
 * the first result. Several modes only read a static field and return Unit.
 */
package app.stream;

import app.util.CollectionUtils;
import app.catalog.util.CoroutineUtil;
import app.ui.MethodReference;
import app.util.ArrayUtils;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Base64;
import android.util.Log;

import com.dorvaro.mirror.DirectoClient;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.MisStreamsApp;
import app.mirror.tasks.StringExt;
import com.dorvaro.mirror.Nativo;
import com.dorvaro.mirror.PagoActivity;
import com.dorvaro.mirror.PlayerActivity;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient;
import okhttp3.CertificatePinner;
import okhttp3.CertificatePinner;
import app.reader.LectorState;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

public final class ConfigProvider implements Function0 {
    public final int mode;

    /**
     * The app argument is ignored; this constructor always selects mode 9, the pinned HTTP client.
     */
    public ConfigProvider(MisStreamsApp misStreamsApp) {
        this(9);
    }

    public ConfigProvider(int i) {
        this.mode = i;
    }

    // The name DomainRouter calls invoke by.
    public final Object provide() {
        return invoke();
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return AppSettings.settingsJson;
            case 1:
                return AppSettings.lastSaved;
            case 2:
                return Nativo.INSTANCE.getKey();
            case 3:
                // Mode 3 does nothing until RemoteApi has a context. Once it does, the same
                // startup message is logged locally and handed to the remote executor.
                Context context = RemoteApi.appContext;
                if (context != null) {
                    String message = "ARRANQUE entrada \u00b7 ".concat(DeviceInfo.summary(context));
                    Log.d("MisStreams", message);
                    RemoteApi.executor.execute(new ContextTask(context, 15, message));
                }
                return Unit.INSTANCE;
            case 4:
                // true when some decoder handles HEVC video
                try {
                    // MediaCodecList(0) lists the regular codecs; only decoders are examined, and
                    // any exception while enumerating makes the answer false instead of
                    // propagating.
                    MediaCodecList mediaCodecList = new MediaCodecList(0);
                    MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
                    codecInfos.getClass();
                    for (MediaCodecInfo mediaCodecInfo : codecInfos) {
                        if (!mediaCodecInfo.isEncoder()) {
                            String[] supportedTypes = mediaCodecInfo.getSupportedTypes();
                            supportedTypes.getClass();
                            for (String type : supportedTypes) {
                                if (StringExt.textEquals(type, "video/hevc")) {
                                    return Boolean.TRUE;
                                }
                            }
                        }
                    }
                } catch (Exception unused) {
                }
                return Boolean.FALSE;
            case 5:
                NamedValue2 namedValue2 = SportFilters.defaultSport;
                return Unit.INSTANCE;
            case 6:
                return Unit.INSTANCE;
            case 7:
                int i = MainActivity.defaultFlag;
                // The value passed along with the banner address is whole hours since the epoch
                // (millis / 3600000), so it changes once an hour; when either condition fails,
                // mode 7 returns null.
                if (LectorState.enabled && CoroutineUtil.isSupported("WEB_MESSAGE_LISTENER")) {
                    return DelayFormatter.appendNumber(System.currentTimeMillis() / 3600000, "https://arcade.media.example/arcade/banner.png?v=");
                }
                return null;
            case 8:
                int i2 = MainActivity.defaultFlag;
                NamedValue2 sport = SportFilters.defaultSport;
                MethodReference methodReference = SportFilters.cachedLookup;
                // When no lookup is cached, mode 8 does nothing beyond returning Unit.
                if (methodReference != null) {
                    methodReference.call();
                }
                return Unit.INSTANCE;
            case 9:
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // The client built here verifies hostnames with the shared verifier and pins
                // certificates for the three listed hosts.
                SiteHostnameVerifier verifier = HostnameVerifierHolder.trustManager;
                verifier.getClass();
                builder.hostnameVerifier(verifier);
                ArrayList pins = new ArrayList();
                Iterable allowedPins = CertPinning.allowedPins();
                // Each allowed pin gets the "sha256/" prefix, the form CertificatePinner expects
                // for SHA-256 public-key hashes.
                ArrayList hashes = new ArrayList(CollectionUtils.collectionSizeOrDefault(allowedPins, 10));
                Iterator it = allowedPins.iterator();
                while (it.hasNext()) {
                    hashes.add("sha256/" + ((String) it.next()));
                }
                String[] hashArray = (String[]) hashes.toArray(new String[0]);
                // Every host is paired with every hash, so the pin count is hosts times hashes:
                // two hashes give six pins.
                for (String host : (List<String>) ArrayUtils.asList(new String[]{"media.example", "203.0.113.10", "203.0.113.11"})) {
                    for (String hash : (String[]) Arrays.copyOf(hashArray, hashArray.length)) {
                        host.getClass();
                        pins.add(new CertificatePinner.Pin(host, hash));
                    }
                }
                // Collecting into a set drops any duplicate host-and-hash pairs.
                CertificatePinner pinSet = new CertificatePinner(CollectionsKt.toSet(pins), null);
                builder.certificatePinner(pinSet);
                return builder.build();
            case 10:
                int i4 = PagoActivity.ZERO_CODE;
                return Unit.INSTANCE;
            case 11:
                int i5 = PlayerActivity.INITIAL_STATE;
                return Boolean.FALSE;
            case 12:
                // Each call returns a new executor, so callers that share work must reuse one
                // instance.
                return Executors.newSingleThreadExecutor();
            case 13:
                try {
                    // Reflection is used because SystemProperties is not public API; any lookup
                    // failure yields null, which callers must handle.
                    return Class.forName("android.os.SystemProperties").getMethod("get", String.class);
                } catch (Exception unused2) {
                    return null;
                }
            case 14:
                Set set = EngineSettings.probeModes;
                // Each of the four settings is read with a default and two bounds: loss percent 10
                // (0–100), minimum lost 60 (1–10000), window 5000 ms (1000–60000) and window count
                // 2 (1–20). The trailing provider is mode 15, which always returns true.
                int lossPct = (int) AppSettings.getLong("motor.imagen_perdida_pct", 10, 0, 100);
                int minLost = (int) AppSettings.getLong("motor.imagen_perdida_min", 60, 1, 10000);
                long windowMs = AppSettings.getLong("motor.imagen_perdida_ventana_ms", 5000L, 1000L, 60000L);
                int windowCount = (int) AppSettings.getLong("motor.imagen_perdida_ventanas", 2, 1, 20);
                return new SoftFlojoConfig(lossPct, minLost, windowMs, windowCount, "IMAGEN PERDIDA", "pierde casi toda la imagen", false, new ConfigProvider(15));
            case 15:
                return Boolean.TRUE;
            default:
                // Arrays.copyOf cuts or zero-pads the decoded key to 24 bytes, the triple-DES key
                // length. The stored hex is turned into text, base64-decoded and passed to
                // desEdeCrypt, and its output is base64-decoded and sized to 24 bytes again.
                byte[] keyBytes = Arrays.copyOf(DirectoClient.decodeBase64("<SECRET_KEY>"), 24);
                byte[] encodedBytes = DirectoClient.hexToBytes("346f53476b586674612b4b66324e497a6f726863434832554f6c37597433615275667a582f6e556b634f4b3538304f2b3748567573673d3d");
                Charset charset = Charsets.UTF_8;
                byte[] cipherBytes = Base64.decode(new String(encodedBytes, charset), 0);
                cipherBytes.getClass();
                byte[] plainBytes = DirectoClient.desEdeCrypt(2, keyBytes, cipherBytes);
                return Arrays.copyOf(DirectoClient.decodeBase64(new String(plainBytes, charset)), 24);
        }
    }
}
