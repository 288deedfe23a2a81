package core;

import android.util.Log;

/** Reports a condition the stream code met but can go on from: it is logged, not thrown. */
public final class Preconditions {
    private Preconditions() {
    }

    public static void report(String message) {
        Log.w("MisStreams", message);
    }
}
