package app.stream;

/**
 * State of one selectable row of a source list: the league filter it belongs to (ordered by its
 * order), its status and text for the callback, and the source and label handed on when picked.
 */
public final class ItemData {
    public final LeagueFilter item;
    public final MatchStatus status;
    public final String text;
    public final String source;
    public final String label;

    public ItemData(LeagueFilter item, MatchStatus status, String text, String source, String label) {
        this.item = item;
        this.status = status;
        this.text = text;
        this.source = source;
        this.label = label;
    }
}
