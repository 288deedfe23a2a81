package app.lector;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Set;

import app.stream.DomainRouter;
import app.stream.MainActions;
import app.stream.SegmentTimer;

/**
 * Two small pieces of screen state: the timing of a tab's first draw (at most 40 tabs are
 * measured per process) and the address checks of the app's own web pages.
 */
public final class LectorState {
    /** Tabs measured so far; timing stops at 40. */
    public static volatile int measuredCount;
    /** The tab timer that draws may still complete; older timers are ignored. */
    public static volatile SegmentTimer current;

    private LectorState() {
    }

    /**
     * Ends a tab timer once, after its content was drawn or when the 10 s wait ran out, and hands
     * the timing line to the reporter.
     */
    public static void afterFirstDraw(SegmentTimer timer, RecyclerView list, MainActions reporter, String tag, Context context) {
        if (timer.done) {
            return;
        }
        timer.done = true;
        if (current == timer) {
            current = null;
        }
        measuredCount++;
        String content = timer.endMs < 0 ? "sin contenido a los 10 s" : "contenido a los " + timer.endMs + " ms";
        String firstDraw = timer.startMs < 0 ? "" : ", primer dibujo a los " + timer.startMs + " ms";
        reporter.invoke("TIEMPO pestaña " + tag + ": " + content + firstDraw + (list == null ? " (sin lista)" : ""));
    }

    /** The page address when it is a valid https URL, otherwise null. */
    public static String normalizePage(String page) {
        if (page == null) {
            return null;
        }
        String trimmed = page.trim();
        Uri uri = Uri.parse(trimmed);
        String host = uri.getHost();
        if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null || host.isEmpty()) {
            return null;
        }
        return trimmed;
    }

    /** Origins allowed to message the app's page dialogs: the server in use. */
    public static Set<String> baseUrl() {
        String host = DomainRouter.activeHost;
        Uri uri = Uri.parse(host != null ? host : "");
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new IllegalArgumentException("sin servidor activo");
        }
        return Collections.singleton(uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : ""));
    }
}
