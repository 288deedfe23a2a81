/*
 * Holds a parse outcome: a completion flag, a map of entries and a list of items. Several getters
 * expose the same fields under different names, so getFlag and getOk agree, and getSections and
 * getRows return the same list.
 */
package app.stream;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ParseResult {
    public final boolean complete;
    public final LinkedHashMap entries;
    public final ArrayList items;

    public ParseResult(boolean z, LinkedHashMap linkedHashMap, ArrayList arrayList) {
        this.complete = z;
        this.entries = linkedHashMap;
        this.items = arrayList;
    }

    // The film screens' Kotlin code reads the outcome under these names.

    public final boolean getFlag() {
        return complete;
    }

    public final boolean getOk() {
        return complete;
    }

    @SuppressWarnings("unchecked")
    public final java.util.List<ProbeConfig> getSections() {
        return (java.util.List<ProbeConfig>) items;
    }

    @SuppressWarnings("unchecked")
    public final java.util.List<ProbeConfig> getRows() {
        return (java.util.List<ProbeConfig>) items;
    }

    @SuppressWarnings("unchecked")
    public final java.util.Map<String, String> getMeta() {
        // Unchecked as well: non-String keys or values in the map are not detected here.
        return (java.util.Map<String, String>) entries;
    }
}
