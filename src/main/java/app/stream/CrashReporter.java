package app.stream;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Keeps a report of each crash on the device (the process is about to die, so nothing is sent
 * then) and sends the stored reports on a later start.
 */
public final class CrashReporter {
    /** Simple name of the last resumed activity, for the report. */
    public static volatile String currentScreen = "";

    private CrashReporter() {
    }

    public static File reportsDir(Context context) {
        return new File(context.getFilesDir(), "fallos");
    }

    /** Writes the report of an uncaught error to its own file. */
    public static void writeCrashReport(Context context, Thread thread, Throwable error) throws Exception {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        JSONObject report = new JSONObject()
                .put("pantalla", currentScreen)
                .put("hilo", thread.getName())
                .put("error", error.getClass().getName())
                .put("mensaje", String.valueOf(error.getMessage()))
                .put("traza", kotlin.text.StringsKt.take(trace.toString(), 8000))
                .put("v", DeviceInfo.getVersionCode(context))
                .put("ts", System.currentTimeMillis());
        File dir = reportsDir(context);
        dir.mkdirs();
        kotlin.io.FilesKt.writeText(new File(dir, System.currentTimeMillis() + ".json"), report.toString(), kotlin.text.Charsets.UTF_8);
    }

    /**
     * Sends every stored report, oldest first, and deletes each one the server took. The first
     * failure stops the pass, so the rest wait for the next start. Runs off the main thread.
     */
    public static void sendPending(Context context) {
        File[] files = reportsDir(context).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        java.util.Arrays.sort(files);
        String base = DomainRouter.resolveBaseUrl(context);
        for (File file : files) {
            try {
                JSONObject report = new JSONObject(new String(kotlin.io.FilesKt.readBytes(file), StandardCharsets.UTF_8));
                report.put("aparato", DeviceInfo.buildDeviceJson(context));
                if (RemoteApi.postJson(base, "/fallo", report) == null) {
                    return;
                }
                file.delete();
            } catch (org.json.JSONException unreadable) {
                // A report that no longer parses is dropped.
                file.delete();
            } catch (Exception e) {
                return;
            }
        }
    }
}
