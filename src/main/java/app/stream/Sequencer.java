package app.stream;

import java.lang.reflect.Method;

/** Reads Android system properties (debug.misstreams.*) for the playback watchdogs. */
public final class Sequencer {
    public static final Sequencer INSTANCE = new Sequencer();

    private Sequencer() {
    }

    /** The property value, or "" when it is unset or cannot be read. */
    public static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value instanceof String ? (String) value : "";
        } catch (Exception e) {
            return "";
        }
    }
}
