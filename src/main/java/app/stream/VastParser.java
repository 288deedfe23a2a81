/*
 * Turns a VAST ad XML document into a StreamInfo, and hands lists of URLs to a background
 * coroutine. parse walks the XML once and collects the text of listed elements into StreamInfo
 * fields. After that pass it resolves the skip offset against the parsed duration and picks one
 * media URL. parseOffsetMillis converts both the duration and the offset text to milliseconds.
 * sendTrackingUrls launches its work on one shared IO scope.
 */
package app.stream;

import app.mirror.tasks.StringUtils;
import app.mirror.tasks.StringExt;
import app.util.ArrayUtils;
import android.util.Xml;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.Triple;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class VastParser {
    /**
     * Element names whose text is read; other start tags at most update remembered attributes.
     */
    public static final Set<String> VastChart = SetsKt.setOf(new String[]{"Impression", "Error", "ClickThrough", "ClickTracking", "VASTAdTagURI", "Duration", "Tracking", "MediaFile"});
    /**
     * Type substrings for the fallback pick, tried in this order for each file.
     */
    public static final List<String> VastFile = ArrayUtils.listOf(new String[]{"mp4", "webm", "mpegurl", "3gpp"});
    /**
     * Shared IO scope; the SupervisorJob keeps one failed child from cancelling the others.
     */
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));

    /**
     * Reads only the first Ad element and stops at its end tag or at the end of the document;
     * fields with no matching element keep their StreamInfo defaults. The wrapper URL goes to
     * description, the chosen media URL to title, ClickThrough to thumbnail, the Duration in ms to
     * timestamp, the skip offset text to url (and in ms to duration, which stays -1 without one: no
     * skip), impressions to qualities, tracking URLs by event to headers, click trackings to
     * subtitles, error URLs to audioTracks and all MediaFile entries to chapters.
     */
    public static StreamInfo parse(String xml) throws IOException, XmlPullParserException {
        StreamInfo ad = new StreamInfo();
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, names are compared exactly as written, so prefixed tags do not
        // match the plain names.
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        parser.setInput(new StringReader(xml));
        // Attributes of the latest Tracking and MediaFile start tags, kept until that element's
        // text is read below. A missing type gives an empty string, and a missing or non-numeric
        // width gives 0.
        String mediaType = "";
        String trackingEvent = "";
        int adCount = 0;
        int mediaWidth = 0;
        ArrayList mediaFiles = ad.chapters;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT
                    || (parser.getEventType() == XmlPullParser.END_TAG && "Ad".equals(parser.getName()))) {
                break;
            }
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("Tracking".equals(name)) {
                String eventValue = parser.getAttributeValue(null, "event");
                trackingEvent = eventValue != null ? eventValue : "";
            } else if ("Ad".equals(name)) {
                // Only the first ad of the document is read
                adCount++;
                // Reached only if a second Ad starts before the first one ends.
                if (adCount > 1) {
                    break;
                }
            } else if ("MediaFile".equals(name)) {
                String typeValue = parser.getAttributeValue(null, "type");
                mediaType = typeValue != null ? typeValue : "";
                String widthValue = parser.getAttributeValue(null, "width");
                Integer parsedWidth = widthValue != null ? StringsKt.toIntOrNull(widthValue, 10) : null;
                mediaWidth = parsedWidth != null ? parsedWidth : 0;
            } else if ("Linear".equals(name)) {
                String skipValue = parser.getAttributeValue(null, "skipoffset");
                if (skipValue != null) {
                    // Saved as text and turned into milliseconds after the loop, once Duration is
                    // known.
                    ad.url = skipValue;
                }
            }
            if (!VastChart.contains(name)) {
                continue;
            }
            String text = "";
            try {
                text = StringUtils.trim(parser.nextText()).toString();
            } catch (Exception e) {
                // Elements without plain text content are skipped
            }
            if (text.length() == 0 || name == null) {
                continue;
            }
            switch (name) {
                case "Duration":
                    // A base of 0 means a percentage here gives 0; e.g. 00:00:30.500 gives 30500.
                    ad.timestamp = parseOffsetMillis(0L, text);
                    break;
                case "ClickThrough":
                    ad.thumbnail = text;
                    break;
                case "VASTAdTagURI":
                    ad.description = text;
                    break;
                case "MediaFile":
                    mediaFiles.add(new Triple(text, mediaType, Integer.valueOf(mediaWidth)));
                    break;
                case "Error":
                    ad.audioTracks.add(text);
                    break;
                case "Tracking":
                    // Trackings with no event attribute are dropped, and repeated events append to
                    // one list.
                    if (trackingEvent.length() > 0) {
                        HashMap trackingEvents = ad.headers;
                        Object urls = trackingEvents.get(trackingEvent);
                        if (urls == null) {
                            urls = new ArrayList();
                            trackingEvents.put(trackingEvent, urls);
                        }
                        ((Collection) urls).add(text);
                    }
                    break;
                case "ClickTracking":
                    ad.subtitles.add(text);
                    break;
                case "Impression":
                    ad.qualities.add(text);
                    break;
                default:
                    break;
            }
        }
        if (ad.url.length() > 0) {
            // e.g. a skip offset of 25% with a 30000 ms duration gives 7500. Unparseable text
            // gives -1, though url still holds the text.
            ad.duration = parseOffsetMillis(ad.timestamp, ad.url);
        }
        // Prefer the widest MP4 file that is at most 1280 pixels wide
        Triple chosen = null;
        int chosenWidth = 0;
        for (int index = 0; index < mediaFiles.size(); index++) {
            Triple file = (Triple) mediaFiles.get(index);
            if (!StringsKt.contains((CharSequence) file.getSecond(), "mp4", false)) {
                continue;
            }
            int width = ((Number) file.getThird()).intValue();
            // Widths of 0 or over 1280 are skipped, and the strict comparison keeps the first of
            // equal widths; e.g. mp4 widths 640, 1920 and 1280 pick 1280.
            if (width >= 1 && width <= 1280 && (chosen == null || chosenWidth < width)) {
                chosen = file;
                chosenWidth = width;
            }
        }
        if (chosen == null) {
            // Otherwise take the first file of any supported type
            search:
            for (int index = 0; index < mediaFiles.size(); index++) {
                Triple file = (Triple) mediaFiles.get(index);
                // Files are taken in document order, and a file counts if its type contains any
                // listed substring. So an mp4 wider than 1280 can still be picked here.
                for (String extension : VastFile) {
                    if (StringsKt.contains((CharSequence) file.getSecond(), extension, false)) {
                        chosen = file;
                        break search;
                    }
                }
            }
        }
        String url = chosen != null ? (String) chosen.getFirst() : null;
        // An empty title means no media file matched either pass.
        ad.title = url != null ? url : "";
        return ad;
    }

    /**
     * Returns at once for an empty list; otherwise it starts a PixelPinger coroutine on the shared
     * scope and does not wait for it.
     */
    public static void sendTrackingUrls(List list) {
        if (list.isEmpty()) {
            return;
        }
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PixelPinger(list, null, 1));
    }

    /**
     * Accepts a percentage of durationMillis or an h:m:s time with fractional seconds. Any other
     * form, including a bare number of seconds, returns -1.
     */
    public static long parseOffsetMillis(long durationMillis, String videoDuration) {
        String trimmed = StringUtils.trim(videoDuration).toString();
        if (StringExt.endsWith(trimmed, "%", false)) {
            Double percent = StringsKt.toDoubleOrNull(StringsKt.dropLast(trimmed, 1));
            if (percent != null) {
                // e.g. a base of 60000 with 10% gives 6000; fractions are truncated.
                return (long) ((((double) durationMillis) * percent.doubleValue()) / 100);
            }
        } else {
            List parts = StringsKt.split(trimmed, new String[]{":"}, false, 0);
            if (parts.size() == 3) {
                Long hours = StringsKt.toLongOrNull((String) parts.get(0));
                if (hours != null) {
                    Long minutes = StringsKt.toLongOrNull((String) parts.get(1));
                    if (minutes != null) {
                        // e.g. 01:02:03.5 gives (2*60 + 1*3600)*1000 = 3720000, plus 3500 for the
                        // seconds, so 3723500.
                        long wholeMillis = (minutes.longValue() * 60 + hours.longValue() * 3600) * 1000;
                        Double seconds = StringsKt.toDoubleOrNull((String) parts.get(2));
                        if (seconds != null) {
                            return wholeMillis + (long) (seconds.doubleValue() * 1000);
                        }
                    }
                }
            }
        }
        return -1L;
    }
}
