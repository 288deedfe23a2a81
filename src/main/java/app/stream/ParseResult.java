package app.stream;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Final references to a parse outcome; the LinkedHashMap keeps entries in insertion order.
 */
public final class ParseResult {
    public final boolean complete;
    public final LinkedHashMap entries;
    public final ArrayList items;

    public ParseResult(boolean z, LinkedHashMap linkedHashMap, ArrayList arrayList) {
        this.complete = z;
        this.entries = linkedHashMap;
        this.items = arrayList;
    }
}
