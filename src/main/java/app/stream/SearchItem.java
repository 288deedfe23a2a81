package app.stream;

/**
 * League entry of the filter sheet: its key, name and group, the sport it belongs to, whether it
 * is live, and its place in the order (negative when the server gave none).
 */
public final class SearchItem {
    public final String key;
    public final String name;
    public final String group;
    public final NamedValue2 sport;
    public final boolean live;
    public final int order;
    /** The key, under the name the filter panel reads. */
    public final String id;
    /** The order, under the name the comparators read. */
    public final int sortKey;

    public SearchItem(String key, String name, String group, NamedValue2 sport, boolean live, int order) {
        this.key = key;
        this.name = name;
        this.group = group;
        this.sport = sport;
        this.live = live;
        this.order = order;
        this.id = key;
        this.sortKey = order;
    }
}
