package app.stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Eventos de medición de un aviso con sus URLs: impresión, clic y los
 * demás eventos por nombre. Cada evento se envía una sola vez, salvo el
 * clic, que puede repetirse.
 */
public final class TrackingEvents {
    public final String url;
    public final String eventId;
    public final long startTime;
    public final long endTime;
    public final ArrayList impressionUrls;
    public final HashMap urlMap;
    public final ArrayList clickUrls;
    public final ArrayList quartileUrls;
    public final HashSet firedEvents;

    /**
     * The lists and map are stored as given, so the caller's later changes show here.
     */
    public TrackingEvents(String url, long startTime, long endTime, String eventId,
                           ArrayList impressionUrls, HashMap urlMap,
                           ArrayList clickUrls, ArrayList quartileUrls) {
        this.url = url;
        this.eventId = eventId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.impressionUrls = impressionUrls;
        this.urlMap = urlMap;
        this.clickUrls = clickUrls;
        this.quartileUrls = quartileUrls;
        this.firedEvents = new HashSet();
    }

    /** Envía las URLs del evento; el clic puede repetirse, los demás solo una vez. */
    public final void fire(String event) {
        // A repeat of an already fired event returns here, before any URL is sent.
        if (!firedEvents.add(event)) {
            return;
        }
        List urls;
        if (event.equals("impresion")) {
            urls = impressionUrls;
        } else if (event.equals("clic")) {
            // The click is removed at once, so the next call passes the check above again.
            firedEvents.remove("clic");
            urls = clickUrls;
        } else {
            // An unknown name stays in firedEvents, so it is tried only once; with no URLs it
            // falls back to kotlin.collections.CollectionsKt.emptyList().
            urls = (List) urlMap.get(event);
            if (urls == null) {
                urls = kotlin.collections.CollectionsKt.emptyList();
            }
        }
        TrackingRequests.send(urls);
    }
}
