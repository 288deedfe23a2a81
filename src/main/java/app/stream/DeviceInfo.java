/*
 * Gathers device, app and network facts for server requests: buildQueryString packs them into a
 * URL query fragment, and buildDeviceJson into a JSON object. Most probes are wrapped separately
 * and fall back to "?", "0" or an empty string when they throw, so one failure does not lose the
 * others. Two results are cached in static fields of other classes: the hardware profile in
 * StreamHelper.lastSection, and a short keyed signature in SigningCertificates.cachedSignature.
 * Later calls skip that work. The small accessors at the end forward to getVersionCode or
 * DomainRouter.
 */
package app.stream;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.webkit.WebViewCompat;

public abstract class DeviceInfo {
    /**
     * Evaluated on first use and then kept; buildDeviceJson casts its value to Boolean.
     */
    public static final kotlin.Lazy hevcSupported = kotlin.LazyKt.lazy(new ConfigProvider(4));

    /**
     * The result begins with "&" rather than "?", so callers append it to an existing query. The
     * install id and model are URL-encoded; the remaining values are numbers, hex or fixed tokens.
     */
    public static String buildQueryString(Context context) throws UnsupportedEncodingException {
        context.getClass();
        String installId = URLEncoder.encode(DomainRouter.getInstallId(context), "UTF-8");
        long version = getVersionCode(context);
        String network = getNetworkType(context);
        String model = Build.MODEL;
        model.getClass();
        String modelParam = "&m=" + URLEncoder.encode(model, "UTF-8");
        String size;
        try {
            Configuration config = context.getResources().getConfiguration();
            Object[] args = {config.fontScale};
            // Locale.ROOT keeps a dot as the decimal separator, so a scale of 1.15 is sent as
            // 1.15, never 1,15.
            String scale = String.format(Locale.ROOT, "%.2f", Arrays.copyOf(args, 1));
            int dpi = config.densityDpi;
            int fab = DisplayMetrics.DENSITY_DEVICE_STABLE;
            int sw = config.smallestScreenWidthDp;
            size = "&letra=" + scale + "&dpi=" + dpi + "&fab=" + fab + "&sw=" + sw;
        } catch (Exception ignored) {
            size = "";
        }
        String region;
        try {
            String lang = Locale.getDefault().getLanguage();
            lang.getClass();
            // Only a two- or three-letter lowercase code is sent; anything else drops the idioma
            // parameter.
            if (!Pattern.compile("[a-z]{2,3}").matcher(lang).matches()) lang = null;
            region = lang != null ? "&idioma=".concat(lang) : "";
        } catch (Exception ignored) {
            region = "";
        }
        StreamHelper sh = new StreamHelper();
        String profile;
        try {
            String last = StreamHelper.lastSection;
            // lastSection holds two halves joined by |. They are split again below so the SIM flag
            // can go between them.
            if (last == null) {
                // hardware part of the profile, computed once and kept
                boolean tv = StreamHelper.isTvDevice(context);
                String tv1 = tv ? "1" : "0";
                boolean touch = context.getPackageManager().hasSystemFeature("android.hardware.touchscreen");
                String f = touch ? "1" : "0";
                String partial = "t" + tv1 + "k" + f;
                String b;
                try {
                    IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
                    // registerReceiver with a null receiver only returns the current sticky
                    // battery intent. Its present extra says whether a battery exists.
                    Intent stickyIntent = context.getApplicationContext().registerReceiver(null, filter);
                    b = stickyIntent != null && stickyIntent.getBooleanExtra("present", false) ? "1" : "0";
                } catch (Exception ignored) {
                    b = "0";
                }
                String f1 = StreamHelper.hasSourceDevice(4098) ? "1" : "0";
                String g = StreamHelper.hasSourceDevice(513) ? "1" : "0";
                // For example, a TV without touchscreen or battery, with both source checks false,
                // gives "t1k0|b0f0x0".
                last = partial + "|" + "b" + b + "f" + f1 + "x" + g;
                StreamHelper.lastSection = last;
            }

            List parts = kotlin.text.StringsKt.split(last, new String[]{"|"}, false, 0);

            String first = (String) parts.get(0);
            String second = (String) parts.get(1);

            int[] resolution = sh.getScreenSizes(context);
            boolean isTablet = StreamHelper.isTeleBuild(context);
            int device = sh.classifyDevice(context).ordinal();
            // classifyDevice ordinal 1 maps to "1", ordinal 2 to "2", and any other ordinal to
            // "0".
            String h = device != 1 ? (device != 2 ? "0" : "2") : "1";

            String role = StreamHelper.getDeviceRole(context);
            String g = (role.equals("celular") ? "c" : role.equals("tele") ? "t" : "0");

            boolean simReady = StreamHelper.hasSimReady(context);

            profile = (isTablet ? "t" : "c") + ".";
            // For example, a non-tele build with cached "t0k1|b1f0x0", a SIM ready, sizes 411, 914
            // and 420, ordinal 0 and role celular gives "c.t0k1s1b1f0x0.d411m914r420.g0.jc".
            profile = profile + first + "s" + (simReady ? 1 : 0) + second + ".d" + resolution[0] + "m" + resolution[1] + "r" + resolution[2] + ".g" + h + ".j" + g;
        } catch (Exception ignored) {
            // Any failure here sends "?" for the whole profile, including a cached value with no |
            // that makes parts.get(1) throw.
            profile = "?";
        }

        String signature = SigningCertificates.cachedSignature;

        String access;
        if (signature == null) {
            try {
                String key = RemoteApi.getLlave();
                String id = DomainRouter.getInstallId(context);
                // The signature needs both a non-empty key from RemoteApi and a non-empty install
                // id; otherwise the fs parameter is left out.
                if (key != null && !key.isEmpty() && !id.isEmpty()) {
                    Charset charset = kotlin.text.Charsets.UTF_8;
                    Mac mac = Mac.getInstance("HmacSHA256");
                    mac.init(new SecretKeySpec(key.getBytes(charset), "HmacSHA256"));

                    // The signed text is the install id, a |, then the signing certificate hashes
                    // sorted and joined by commas. Sorting makes the result independent of the
                    // order the hashes come back in.
                    id = id + "|" + kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.sorted(SigningCertificates.getSignatureHashes(context)), ",", "", "", -1, "...", null);

                    byte[] d = mac.doFinal(id.getBytes(charset));
                    d.getClass();

                    StringBuilder dg = new StringBuilder();
                    dg.append(""); // prefix
                    int counter = 0;
                    for (byte b1 : d) {
                        counter++;
                        if (counter > 1) dg.append(""); // separator
                        // Each byte becomes two lowercase hex digits. The empty prefix, separator
                        // and postfix leave a plain hex string.
                        dg.append(String.format("%02x", Arrays.copyOf(new Object[]{b1}, 1)));
                    }
                    dg.append(""); // postfix

                    // Only the first 10 hex characters are kept, which is the first 5 bytes of the
                    // HMAC-SHA256.
                    access = kotlin.text.StringsKt.take(dg.toString(), 10);
                } else {
                    access = "";
                }
            } catch (Throwable expr) {
                access = "";
            }

            // Only a non-empty signature is cached, so a keyless or failed attempt is tried again
            // on the next call.
            if (access.length() > 0) SigningCertificates.cachedSignature = access;
        } else {
            access = signature;
        }

        String fs = access.length() != 0 ? "&fs=" + access : "";

        // Parameter order is fixed: id, v, red, m, the optional size and language parts, pa, then
        // the optional fs.
        return  "&id=" + installId +
                "&v=" + version +
                "&red=" + network +
                modelParam +
                size + region + "&pa=" + profile + fs;
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static long getVersionCode(Context context) {
        context.getClass();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            @SuppressWarnings("deprecation")
            long v = info.versionCode;
            // From API 28 the long version code, which includes the major part, is used. Older
            // releases only have the int versionCode.
            return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : v;
        } catch (Exception expr) {
            return 0L;
        }
    }

    /**
     * Transport constants 1, 0 and 3 are Wi-Fi, cellular and Ethernet, tested in that order, so a
     * network with both Wi-Fi and cellular reports wifi. No capabilities, or any exception, gives
     * "?".
     */
    public static String getNetworkType(Context context) {
        context.getClass();
        try {
            Object svc = context.getSystemService("connectivity");
            svc.getClass();
            ConnectivityManager cm = (ConnectivityManager) svc;
            Network net = cm.getActiveNetwork();
            NetworkCapabilities caps = cm.getNetworkCapabilities(net);
            if (caps == null) return "?";
            return caps.hasTransport(1) ? "wifi"
                    : (caps.hasTransport(0) ? "datos"
                            : (caps.hasTransport(3) ? "cable" : "otro"));
        } catch (Exception expr) {
            return "?";
        }
    }

    /**
     * Unlike the query string, these values are neither cached nor URL-encoded. The screen is
     * given in pixels as width x height, and dpr is the display density.
     */
    public static JSONObject buildDeviceJson(Context context) throws JSONException {
        context.getClass();
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        String version;
        try {
            PackageInfo info = WebViewCompat.getCurrentWebViewPackage(context);
            // A missing WebView package or versionName is reported as "?".
            version = (info != null && info.versionName != null) ? info.versionName : "?";
        } catch (Exception ignored) {
            version = "?";
        }
        String country;
        try {
            country = context.getResources().getConfiguration().getLocales()
                    .get(0).getCountry();
            // The country comes from the first configured locale; an empty value becomes "?".
            if (country.length() == 0) country = "?";
        } catch (Exception ignored) {
            country = "?";
        }
        String installId = DomainRouter.getInstallId(context);
        JSONObject payload = new JSONObject()
                .put("id", installId)
                .put("marca", Build.MANUFACTURER)
                .put("modelo", Build.MODEL)
                .put("android", Build.VERSION.RELEASE)
                .put("sdk", Build.VERSION.SDK_INT)
                .put("webview", version)
                .put("pantalla", display.widthPixels + "x" + display.heightPixels)
                .put("dpr", Float.valueOf(display.density))
                .put("pais", country)
                .put("v", getVersionCode(context))
                .put("red", getNetworkType(context))
                .put("hevc", ((Boolean) hevcSupported.getValue()).booleanValue());
        return payload;
    }

    /** One-line device summary for log lines: maker, model, Android release, network and app version. */
    public static String summary(Context context) {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " \u00b7 Android " + android.os.Build.VERSION.RELEASE
                + " \u00b7 " + getNetworkType(context) + " \u00b7 v" + getVersionCode(context);
    }

    /** The install id kept by DomainRouter. */
    public static String getInstallId(Context context) {
        return DomainRouter.getInstallId(context);
    }

    /** The country code derived from the network, as DomainRouter stores it. */
    public static String getIpCountry(Context context) {
        return DomainRouter.getIpCountry(context);
    }

    /** The country code the user chose by hand, or empty. */
    public static String getCountryOverride(Context context) {
        return DomainRouter.getCountryOverride(context);
    }

    /** getVersionCode under the name the update prompt uses. */
    public static long parseVersionCode(Context context) {
        return getVersionCode(context);
    }
}
