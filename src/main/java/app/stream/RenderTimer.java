/*
 * Records named uptime marks in milliseconds from either process start or construction, keeping
 * insertion order and only each name's first mark. elapsedBetween subtracts two marks, and
 * trackFirstDraw hangs an OnDrawOnce listener on a view's tree observer.
 */
package app.stream;

import android.os.SystemClock;
import android.view.View;

import java.util.LinkedHashMap;

public final class RenderTimer {
    public static boolean enabled = true;
    public final boolean fromProcessStart;

    public final LinkedHashMap marks;

    public final long startMillis;
    public int sampleCount;
    public int skipCount;

    public RenderTimer(boolean fromProcessStart) {
        this.fromProcessStart = fromProcessStart;
        // Both sources use the uptime clock, so mark can subtract startMillis from
        // SystemClock.uptimeMillis in either case.
        this.startMillis = fromProcessStart ? android.os.Process.getStartUptimeMillis() : SystemClock.uptimeMillis();
        this.marks = new LinkedHashMap();
    }

    public static final String elapsedBetween(LinkedHashMap times, String from, String to) {
        // Gives "?" if either mark is missing. For example, marks 40 and 125 give "85".
        if (times.get(from) == null || times.get(to) == null) {
            return "?";
        }
        Object end = times.get(to);
        end.getClass();
        long longValue = ((Number) end).longValue();
        Object start = times.get(from);
        start.getClass();
        return String.valueOf(longValue - ((Number) start).longValue());
    }

    public final void trackFirstDraw(View view, String name, kotlin.jvm.functions.Function0 callback) {
        view.getClass();
        view.getViewTreeObserver().addOnDrawListener(new OnDrawOnce(this, name, view, callback));
    }

    public final synchronized void mark(String name) {
        this.marks.putIfAbsent(name, Long.valueOf(SystemClock.uptimeMillis() - this.startMillis));
    }
}
