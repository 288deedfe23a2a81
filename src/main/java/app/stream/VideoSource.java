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

    /**
     * registry maps endpoint keys to the source that registered them. Only put is used on it here,
     * so entries from replaced lists stay mapped.
     */
    public static final StreamHelper lock = new StreamHelper();
    public static final ConcurrentHashMap<String, VideoSource> registry = new ConcurrentHashMap<>();

    public final String id;
    public final String name;
    public final String group;
    public volatile Object sources = b7.s_2.n;
    public volatile int selectedIndex;
    public volatile long timestamp;
    public volatile long expiresAt;
    public volatile boolean registered;
    public volatile boolean refreshing;
    public volatile int failureCount;
    public volatile String audio = "";
    public volatile String quality = "";
    public volatile String codec = "";
    public volatile Object subtitles = b7.s_2.n;
    public volatile Object subtitleLinks = b7.s_2.n;
    public volatile String via = "servidor";
    public final ConcurrentHashMap<String, Integer> keys = new ConcurrentHashMap<>();

    public VideoSource(String id, String name, String group, JSONObject json) {
        this.id = id;
        this.name = name;
        this.group = group;
        this.applyJson(json);
    }

    /**
     * Entries whose url fails the v7.s_2.l0 check against "http" yield null and are dropped by
     * callers. The org.json opt defaults turn a missing servidor or caduca into 0 and a missing
     * respaldo into false. Headers keep their JSON key order.
     */
    public static StreamEndpoint2 parseEndpoint(JSONObject json) {
        String url = json.optString("url");
        url.getClass();
        if (!v7.s_2.l0(url, "http", false)) {
            return null;
        }
        JSONObject headersJson = json.optJSONObject("cabeceras");
        Iterator<String> headerNames;
        Map headers;
        if (headersJson != null && (headerNames = headersJson.keys()) != null) {
            u7.g_2 names = u7.i_2.Y(headerNames);
            headers = new LinkedHashMap<>();
            for (Iterator iterator = names.iterator(); iterator.hasNext();) {
                String headerName = (String) iterator.next();
                headers.put(headerName, headersJson.optString(headerName));
            }
        } else {
            headers = b7.t_2.n;
        }
        return new StreamEndpoint2(url, json.optInt("servidor"), json.optBoolean("respaldo"), headers, json.optLong("caduca"));
    }

    /**
     * Rebuilds the endpoint list with the primary first, then valid alternatives in order. Invalid
     * entries are skipped, so the list can end up empty.
     */
    public final void applyJson(JSONObject json) {
        Object subtitleLinkList = b7.s_2.n;
        ArrayList list = new ArrayList<>();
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
        // The previous selection must be read before sources is replaced. It is matched by server
        // and backup, not by URL, so a refreshed URL for the same server stays selected. When
        // there is no previous endpoint or no candidate matches, index 0 is used.
        StreamEndpoint2 previous = (StreamEndpoint2) b7.j_2.N0(selectedIndex, (List) current);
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
        // Any value other than "directo", including a missing one, becomes "servidor".
        this.via = !n7.g_2.a(json.optString("via"), "directo") ? "servidor" : "directo";

        JSONArray subtitleArray = json.optJSONArray("subtitulos");
        Object subtitleList;
        if (subtitleArray != null) {
            s7.a_2 range = f5.a_2.W(0, subtitleArray.length());
            ArrayList names = new ArrayList<>(b7.l_2.E0(range, 10));
            subtitleList = names;
            Iterator iterator = range.iterator();
            while (true) {
                s7.b_2 rangeIterator = (s7.b_2) iterator;
                if (!rangeIterator.p) {
                    break;
                }
                names.add(subtitleArray.optString(rangeIterator.nextInt()));
            }
        } else {
            subtitleList = subtitleLinkList;
        }
        this.subtitles = subtitleList;

        JSONArray linkArray = json.optJSONArray("subtitulos_url");
        if (linkArray != null) {
            s7.a_2 range = f5.a_2.W(0, linkArray.length());
            ArrayList links = new ArrayList<>();
            Iterator iterator = range.iterator();
            while (true) {
                s7.b_2 rangeIterator = (s7.b_2) iterator;
                if (!rangeIterator.p) {
                    break;
                }
                // A link is kept only if the entry is an object, its url passes the l0 "http"
                // check, and w0 does not hold for its idioma.
                JSONObject entry = linkArray.optJSONObject(rangeIterator.nextInt());
                KeyValuePair link;
                if (entry != null) {
                    String linkUrl = entry.optString("url");
                    String language = entry.optString("idioma");
                    linkUrl.getClass();
                    if (v7.s_2.l0(linkUrl, "http", false)) {
                        language.getClass();
                        if (!v7.k_2.w0(language)) {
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

        ArrayList expiries = new ArrayList<>(b7.l_2.E0(list, 10));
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
        // Non-positive expiries are filtered out first, so an endpoint without caduca never drives
        // the lifetime.
        Long expiryValue = (Long) b7.j_2.T0(positive);
        long expiry;
        if (expiryValue != null) {
            expiry = expiryValue;
        } else {
            expiry = 0L;
        }
        long now = System.currentTimeMillis();
        long millisPerSecond = 1000;
        // expiry is in epoch seconds, so the current time is divided by 1000. expiresAt, however,
        // is on the uptime clock. Example: an expiry 3600 s ahead gives uptime + 3,600,000 ms,
        // while one 8 h ahead or already past gives uptime + 14,000,000 ms.
        long remaining = expiry - now / millisPerSecond;
        // Without a usable expiry (or one more than six hours away) a fixed lifetime is used.
        this.expiresAt = (expiry <= 0L || remaining <= 0L || remaining > 21600L ? 14000L : remaining) * millisPerSecond + SystemClock.uptimeMillis();
        // Only sources already registered re-register, so their new endpoint URLs also map back to
        // this instance.
        if (this.registered) {
            this.registerKeys();
        }
    }

    /**
     * Sources is read twice. An empty list makes get throw, whatever index results.
     */
    public final StreamEndpoint2 currentEndpoint() {
        return (StreamEndpoint2) ((List) this.sources).get(f5.a_2.h(this.selectedIndex, 0, ((List) this.sources).size() - 1));
    }

    public final void registerKeys() {
        for (Iterator iterator = ((Iterable) this.sources).iterator(); iterator.hasNext();) {
            StreamEndpoint2 endpoint = (StreamEndpoint2) iterator.next();
            // The key is endpoint.url passed through v7.k_2.J0 with '#' and then '?'. The value
            // packs server and backup as server * 2 + backup: server 3 with backup gives 7,
            // without it gives 6.
            this.keys.put(v7.k_2.J0(v7.k_2.J0(endpoint.url, '#'), '?'), endpoint.server * 2 + (endpoint.backup ? 1 : 0));
        }

        // Every key ever stored, including those from earlier lists, is re-pointed at this source.
        Iterable keyNames = ((AbstractMap) this.keys).keySet();
        keyNames.getClass();
        for (String key : (Iterable<String>) keyNames) {
            registry.put(key, this);
        }
    }
}
