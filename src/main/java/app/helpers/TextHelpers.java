package app.helpers;

import org.json.JSONObject;

/** Small text helpers shared by the JSON readers. */
public final class TextHelpers {
    private TextHelpers() {
    }

    /**
     * Reads key from json. previous is the value read just before, which must be non-null: the
     * readers call this right after an optString on the same object.
     */
    public static String optStringAfter(String previous, String key, JSONObject json) {
        previous.getClass();
        return json.optString(key);
    }

    /** text followed by the decimal number, e.g. ("negative size: ", -1) gives "negative size: -1". */
    public static String withNumber(String text, int number) {
        return text + number;
    }
}
