package com.dorvaro.mirror.stub;

import android.app.Application;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Points the app at the stand-in server ({@link MisStreamsServer}) through settings that the app's
 * code already reads, never by changing an address written in the code:
 *
 * <ul>
 *   <li>prefs "misstreams", key "server" = the stand-in's http://127.0.0.1:port: DomainRouter.
 *       resolveBaseUrl returns it for every call of the app's server (registration, version and
 *       settings, events, account, sync, menu, channels, catalogue...), and getActiveBase stays
 *       null, so nothing is rewritten to a fixed door;</li>
 *   <li>system properties that MisStreamsSigner.getSystemProperty reads:
 *       debug.misstreams.sin_dns_cifrado=1 (no encrypted-DNS proxy selector),
 *       debug.misstreams.fijas_apagadas=todas (DomainRouter.isBlockedByDebug: the fixed doors,
 *       and the domain recheck of tasks.BackgroundTask(10), count as down without a connection),
 *       debug.misstreams.reparto=0 (no random spreading of the delays);</li>
 *   <li>the stored settings files/ajustes.json (AppSettings: "dns.resolutores" and "sello.faros"
 *       empty, so no public DNS resolver and no beacon is ever asked) and files/sky_config.json
 *       (the stored remote config that MisStreamsApp.onCreate applies).</li>
 * </ul>
 * As a net under these, the process-wide ProxySelector becomes a {@link GuardProxySelector}: a call
 * for any host other than 127.0.0.1 goes to the stand-in's guard, which records and refuses it, so
 * a run never reaches an address written in the code and a test can check
 * {@link MisStreamsServer#blockedCalls()} is empty.
 *
 * <p>These must be in place before MisStreamsApp.onCreate runs, since onCreate starts the
 * registration thread at once. Under Robolectric that means a test annotated
 * {@code @LazyApplication(LazyApplication.LazyLoad.ON)} calling {@link #prepare()} before anything
 * touches the Application: the app's data dir (RuntimeEnvironment's temp directory +
 * "com.dorvaro.mirror-dataDir") exists already then, so the prefs XML and files are written where
 * the app will read them. The properties are set with android.os.SystemProperties.set, which
 * Robolectric shadows (and resets for each test).
 */
public final class AppUnderStub {
    public static final String PACKAGE = "com.dorvaro.mirror";

    /** The system properties set for every run against the stand-in. */
    public static final Map<String, String> PROPERTIES = new LinkedHashMap<>();

    static {
        PROPERTIES.put("debug.misstreams.sin_dns_cifrado", "1");
        PROPERTIES.put("debug.misstreams.fijas_apagadas", "todas");
        PROPERTIES.put("debug.misstreams.reparto", "0");
    }

    private static MisStreamsServer server;

    private AppUnderStub() {
    }

    /** The stand-in of this class loader (one per Robolectric sandbox), started on first use. */
    public static synchronized MisStreamsServer stub() {
        if (server == null) {
            try {
                server = MisStreamsServer.start(MisStreamsServer.defaultDataDir());
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return server;
    }

    /**
     * Starts the stand-in (once; its state is reset for each call), sets the properties and writes
     * the prefs and stored settings that point the app at it. Call it first in a @LazyApplication(ON) test, before the app is
     * created; returns the stand-in.
     */
    public static MisStreamsServer prepare() {
        MisStreamsServer stub = stub();
        stub.reset();
        for (Map.Entry<String, String> e : PROPERTIES.entrySet()) setProperty(e.getKey(), e.getValue());
        // The net under it all: any call for another host goes to the stand-in's guard, which
        // records and refuses it (stub.blockedCalls()). Replaced afresh for each test.
        ProxySelector.setDefault(new GuardProxySelector(stub.guardPort()));
        Map<String, Object> prefs = new LinkedHashMap<>();
        prefs.put("server", stub.baseUrl());
        try {
            JSONObject version = new JSONObject(read(new File(stub.dataDir(), "version.json")));
            String ajustes = version.optJSONObject("ajustes") != null ? version.optJSONObject("ajustes").toString() : "{}";
            String config = read(new File(stub.dataDir(), "config.json"));
            if (RuntimeEnvironment.application == null) {
                writePrefs("misstreams", prefs);
                writeFile("ajustes.json", ajustes);
                writeFile("sky_config.json", config);
            } else {
                // The app exists already (a test without @LazyApplication): its start-up threads may
                // have used the code's own door before this point.
                System.out.println("[stub] warning: the Application was created before AppUnderStub.prepare()");
                Application app = RuntimeEnvironment.getApplication();
                SharedPreferences.Editor editor = app.getSharedPreferences("misstreams", 0).edit();
                editor.putString("server", stub.baseUrl());
                editor.commit();
                Files.write(new File(app.getFilesDir(), "ajustes.json").toPath(), ajustes.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not point the app at the stand-in", e);
        }
        return stub;
    }

    /** android.os.SystemProperties.set(key, value), through reflection (Robolectric shadows it). */
    public static void setProperty(String key, String value) {
        try {
            Method set = Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class);
            set.invoke(null, key, value);
        } catch (Exception e) {
            throw new IllegalStateException("cannot set " + key, e);
        }
    }

    /** The data dir that Robolectric gives the app (created now if the app does not exist yet). */
    public static File dataDir() {
        if (RuntimeEnvironment.application != null) return RuntimeEnvironment.application.getDataDir();
        return RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir").toFile();
    }

    /** Writes shared_prefs/name.xml in the format SharedPreferencesImpl reads (before the app loads it). */
    public static void writePrefs(String name, Map<String, Object> values) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            String key = escape(e.getKey());
            if (v instanceof String) {
                xml.append("    <string name=\"").append(key).append("\">").append(escape((String) v)).append("</string>\n");
            } else if (v instanceof Long) {
                xml.append("    <long name=\"").append(key).append("\" value=\"").append(v).append("\" />\n");
            } else if (v instanceof Integer) {
                xml.append("    <int name=\"").append(key).append("\" value=\"").append(v).append("\" />\n");
            } else if (v instanceof Boolean) {
                xml.append("    <boolean name=\"").append(key).append("\" value=\"").append(v).append("\" />\n");
            } else {
                throw new IllegalArgumentException("unsupported pref type for " + e.getKey());
            }
        }
        xml.append("</map>\n");
        File dir = new File(dataDir(), "shared_prefs");
        dir.mkdirs();
        Files.write(new File(dir, name + ".xml").toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes files/name (the app's getFilesDir()). */
    public static void writeFile(String name, String text) throws IOException {
        File dir = new File(dataDir(), "files");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
