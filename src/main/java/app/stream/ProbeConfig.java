package app.stream;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

/**
 * Bits in mask replace arguments with defaults: 128 gives empty children, 16 an empty subtitle and
 * 64 a null item. Bits 8 and 32 make primary and secondary false.
 */
public final class ProbeConfig {
    public final String id;
    public final String title;
    public final List entries;
    public final boolean primary;
    public final String subtitle;
    public final boolean secondary;
    public final Item item;
    public final List children;
    public final String code;
    public final List<CineItem> options;
    /** secondary, as CineRowAdapter reads it: only the highlights row keeps it, and is drawn as the carousel. */
    public final boolean visible;
    /** primary, as CineRowAdapter reads it: only the Top 10 rows keep it, drawn with their country and ranks. */
    public final boolean enabled;
    public final Item anchor;
    /** The subtitle, under the name the film sheet reads (a ranking's country). */
    public final String country;

    public ProbeConfig(String id, String title, List entries, String subtitle, Item item, ArrayList children, int mask) {
        List childList = (mask & 128) != 0 ? EmptyList.INSTANCE : children;
        id.getClass();
        boolean primaryFlag = (mask & 8) == 0;
        subtitle = (mask & 16) != 0 ? "" : subtitle;
        boolean secondaryFlag = (mask & 32) == 0;
        item = (mask & 64) != 0 ? null : item;
        this.id = id;
        this.title = title;
        this.entries = entries;
        this.primary = primaryFlag;
        this.subtitle = subtitle;
        this.secondary = secondaryFlag;
        this.item = item;
        this.children = childList;
        this.code = id;
        this.options = (List<CineItem>) entries;
        this.visible = secondaryFlag;
        this.enabled = primaryFlag;
        this.anchor = item;
        this.country = subtitle;
    }

    /** The row's section code (id), as the film screens read it. */
    public final String getCode() {
        return id;
    }

    /** The row's titles (entries), as the film screens read them. */
    @SuppressWarnings("unchecked")
    public final List<CineItem> getOptions() {
        return (List<CineItem>) entries;
    }
}
