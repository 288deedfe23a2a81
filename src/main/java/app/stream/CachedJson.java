/*
 * Holds a parsed JSON object together with a validity flag and a timestamp, all fixed once
 * constructed.
 */
package app.stream;

import org.json.JSONObject;

public final class CachedJson {
    public final JSONObject json;
    public final boolean valid;
    public final long timestamp;

    public CachedJson(JSONObject json, boolean valid, long timestamp) {
        this.json = json;
        this.valid = valid;
        this.timestamp = timestamp;
    }
}
