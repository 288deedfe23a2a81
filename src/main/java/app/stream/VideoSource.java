/*
 * Keeps one video source: its endpoints parsed from JSON, which endpoint is selected, its audio,
 * quality, codec and subtitle details, and when it expires. applyJson can run again on fresh JSON
 * and tries to keep the same server selected. When the source is registered, applyJson also calls
 * registerKeys, which maps each stripped endpoint URL to this object in the static registry.
 * Fields that change after construction are volatile so other threads read the latest values, and
 * sources is replaced as a whole list rather than edited in place.
 */
package app.stream;

import android.os.SystemClock;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fuente de video con sus alternativas y la que está seleccionada. */
public final class VideoSource {

    public static final StreamHelper lock = new StreamHelper();
    /**
     * Shared by all instances: maps a stripped endpoint URL to the VideoSource that last
     * registered it.
     */
    public static final ConcurrentHashMap<String, VideoSource> registry = new ConcurrentHashMap<>();

    public final String id;
    public final String name;
    public final String group;
    /**
     * Holds a List of StreamEndpoint2; it starts empty and is replaced by applyJson.
     */
    public volatile Object sources = kotlin.collections.EmptyList.INSTANCE;
    public volatile int selectedIndex;
    public volatile long timestamp;
    /**
     * Measured on the SystemClock.uptimeMillis clock, not wall time, so changes to the device
     * clock do not move it.
     */
    public volatile long expiresAt;
    public volatile boolean registered;
    public volatile boolean refreshing;
    public volatile int failureCount;
    public volatile String audio = "";
    public volatile String quality = "";
    public volatile String codec = "";
    public volatile Object subtitles = kotlin.collections.EmptyList.INSTANCE;
    public volatile Object subtitleLinks = kotlin.collections.EmptyList.INSTANCE;
    public volatile String via = "servidor";
    /**
     * Maps a stripped endpoint URL to server * 2 + backup; registerKeys adds entries and nothing
     * here removes them.
     */
    public final ConcurrentHashMap<String, Integer> keys = new ConcurrentHashMap<>();

    /**
     * applyJson runs while registered is still false, so construction does not touch the registry.
     */
    public VideoSource(String id, String name, String group, JSONObject json) {
        this.id = id;
        this.name = name;
        this.group = group;
        this.applyJson(json);
    }

    /**
     * Entries whose url does not start with "http" yield null and are dropped by
     * callers. The org.json opt defaults turn a missing servidor or caduca into 0 and a missing
     * respaldo into false. Headers keep their JSON key order.
     */
    public static StreamEndpoint2 parseEndpoint(JSONObject json) {
        String url = json.optString("url");
        url.getClass();
        if (!kotlin.text.StringsKt.startsWith(url, "http", false)) {
            return null;
        }
        JSONObject headersJson = json.optJSONObject("cabeceras");
        Iterator<String> headerNames;
        Map headers;
        // A missing cabeceras object gives an empty header map.
        if (headersJson != null && (headerNames = headersJson.keys()) != null) {
            kotlin.sequences.Sequence names = kotlin.sequences.SequencesKt.asSequence(headerNames);
            headers = new LinkedHashMap<>();
            for (Iterator iterator = names.iterator(); iterator.hasNext();) {
                String headerName = (String) iterator.next();
                headers.put(headerName, headersJson.optString(headerName));
            }
        } else {
            headers = kotlin.collections.MapsKt.emptyMap();
        }
        return new StreamEndpoint2(url, json.optInt("servidor"), json.optBoolean("respaldo"), headers, json.optLong("caduca"));
    }

    public final void applyJson(JSONObject json) {
        Object subtitleLinkList = kotlin.collections.EmptyList.INSTANCE;
        ArrayList list = new ArrayList<>();
        // The top-level object is the primary endpoint and goes first. Valid entries of
        // alternativas follow in array order, and any entry that is not an object or lacks an http
        // url is skipped.
        StreamEndpoint2 primary = parseEndpoint(json);
        if (primary != null) {
            list.add(primary);
        }
        JSONArray alternatives = json.optJSONArray("alternativas");
        int index = 0;
        if (alternatives != null) {
            int length = alternatives.length();
            for (int i = 0; i < length; i++) {
                JSONObject alt = alternatives.optJSONObject(i);
                if (alt != null) {
                    StreamEndpoint2 fallback = parseEndpoint(alt);
                    if (fallback != null) {
                        list.add(fallback);
                    }
                }
            }
        }

        // Keep the same server selected when the list is replaced.
        Object current = this.sources;
        // The previous selection is read from the old list before sources is replaced; it is null
        // when the old list was empty or the index fell outside it.
        StreamEndpoint2 previous = (StreamEndpoint2) kotlin.collections.CollectionsKt.getOrNull((List) current, selectedIndex);
        this.sources = list;
        int newIndex;
        if (previous != null) {
            int size = list.size();
            int found = 0;
            int position = 0;
            while (true) {
                if (position >= size) {
                    found = -1;
                    break;
                }
                StreamEndpoint2 candidate = (StreamEndpoint2) list.get(position);
                position++;
                // An endpoint matches when both server and backup are equal; the url is ignored.
                // Example: a previous server 2 without backup and a new list of (1, false), (2,
                // false) gives index 1, and no match resets the index to 0.
                if (candidate.server == previous.server && candidate.backup == previous.backup) {
                    break;
                }
                found++;
            }
            Integer match = found;
            if (found < 0) {
                match = null;
            }
            if (match != null) {
                newIndex = match;
            } else {
                newIndex = 0;
            }
        } else {
            newIndex = 0;
        }
        this.selectedIndex = newIndex;

        String audio = json.optString("audio");
        audio.getClass();
        this.audio = audio;
        String quality = json.optString("calidad");
        quality.getClass();
        this.quality = quality;
        String codec = json.optString("codec");
        codec.getClass();
        this.codec = codec;
        // via is directo only when the JSON says exactly directo; any other value or a missing key
        // gives servidor.
        this.via = !kotlin.jvm.internal.Intrinsics.areEqual(json.optString("via"), "directo") ? "servidor" : "directo";

        JSONArray subtitleArray = json.optJSONArray("subtitulos");
        Object subtitleList;
        // Each subtitulos slot is read with optString, so the names list has exactly one string
        // per array slot.
        if (subtitleArray != null) {
            kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, subtitleArray.length());
            ArrayList names = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(range, 10));
            subtitleList = names;
            Iterator iterator = range.iterator();
            while (true) {
                kotlin.ranges.IntProgressionIterator rangeIterator = (kotlin.ranges.IntProgressionIterator) iterator;
                if (!rangeIterator.hasNext()) {
                    break;
                }
                names.add(subtitleArray.optString(rangeIterator.nextInt()));
            }
        } else {
            subtitleList = subtitleLinkList;
        }
        this.subtitles = subtitleList;

        JSONArray linkArray = json.optJSONArray("subtitulos_url");
        // When subtitulos_url is missing, subtitleLinks becomes an empty list, replacing any links
        // from an earlier load.
        if (linkArray != null) {
            kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, linkArray.length());
            ArrayList links = new ArrayList<>();
            Iterator iterator = range.iterator();
            while (true) {
                kotlin.ranges.IntProgressionIterator rangeIterator = (kotlin.ranges.IntProgressionIterator) iterator;
                if (!rangeIterator.hasNext()) {
                    break;
                }
                // A link is kept only if the entry is an object, its url starts with "http", and its
                // idioma is not blank.
                JSONObject entry = linkArray.optJSONObject(rangeIterator.nextInt());
                KeyValuePair link;
                if (entry != null) {
                    String linkUrl = entry.optString("url");
                    String language = entry.optString("idioma");
                    linkUrl.getClass();
                    if (kotlin.text.StringsKt.startsWith(linkUrl, "http", false)) {
                        language.getClass();
                        if (!kotlin.text.StringsKt.isBlank(language)) {
                            link = new KeyValuePair(language, linkUrl);
                        } else {
                            link = null;
                        }
                    } else {
                        link = null;
                    }
                } else {
                    link = null;
                }
                if (link != null) {
                    links.add(link);
                }
            }
            subtitleLinkList = links;
        }
        this.subtitleLinks = subtitleLinkList;

        // The expiry is the smallest positive caduca among all endpoints; endpoints with 0 or a
        // negative value do not count.
        ArrayList expiries = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        int size = list.size();
        int position = 0;
        while (position < size) {
            Object endpoint = list.get(position);
            position++;
            expiries.add(Long.valueOf(((StreamEndpoint2) endpoint).expiry));
        }
        ArrayList positive = new ArrayList<>();
        int count = expiries.size();
        while (index < count) {
            Object value = expiries.get(index);
            index++;
            if (((Number) value).longValue() > 0L) {
                positive.add(value);
            }
        }
        Long expiryValue = positive.isEmpty() ? null : (Long) java.util.Collections.min(positive);
        long expiry;
        if (expiryValue != null) {
            expiry = expiryValue;
        } else {
            expiry = 0L;
        }
        long now = System.currentTimeMillis();
        long millisPerSecond = 1000;
        // caduca is compared with wall time in seconds, so remaining is the number of seconds
        // left. Example: a caduca 3600 s ahead gives expiresAt = uptime + 3,600,000 ms, while one
        // already past or 30,000 s ahead falls back to 14,000 s instead.
        long remaining = expiry - now / millisPerSecond;
        // Without a usable expiry (or one more than six hours away) a fixed lifetime is used.
        this.expiresAt = (expiry <= 0L || remaining <= 0L || remaining > 21600L ? 14000L : remaining) * millisPerSecond + SystemClock.uptimeMillis();
        // A registered source re-registers so that keys for new endpoints reach the registry.
        if (this.registered) {
            this.registerKeys();
        }
    }

    public final StreamEndpoint2 currentEndpoint() {
        // The index is clamped into the list, so a selectedIndex of 5 with three endpoints returns
        // the third. sources must not be empty, since coerceIn throws when the range is 0..-1.
        return (StreamEndpoint2) ((List) this.sources).get(kotlin.ranges.RangesKt.coerceIn(this.selectedIndex, 0, ((List) this.sources).size() - 1));
    }

    public final void registerKeys() {
        for (Iterator iterator = ((Iterable) this.sources).iterator(); iterator.hasNext();) {
            StreamEndpoint2 endpoint = (StreamEndpoint2) iterator.next();
            // The key is endpoint.url cut before '#' and then before '?'. The value
            // packs server and backup as server * 2 + backup: server 3 with backup gives 7,
            // without it gives 6.
            this.keys.put(kotlin.text.StringsKt.substringBefore(kotlin.text.StringsKt.substringBefore(endpoint.url, '#', endpoint.url), '?', kotlin.text.StringsKt.substringBefore(endpoint.url, '#', endpoint.url)), endpoint.server * 2 + (endpoint.backup ? 1 : 0));
        }

        // Every key ever stored in keys, including those from earlier loads, is pointed at this
        // instance, replacing any other source that held the same key.
        Iterable keyNames = ((AbstractMap) this.keys).keySet();
        keyNames.getClass();
        for (String key : (Iterable<String>) keyNames) {
            registry.put(key, this);
        }
    }
}
