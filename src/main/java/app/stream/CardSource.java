package app.stream;

import java.util.List;

/**
 * A film or series card of the catalogue as the detail screens use it: ids and names, poster,
 * season and year, the season list, the language variants and the items shown with it.
 */
public final class CardSource {
    public final String id;
    public final String name;
    public final String title;
    public final String slug;
    public final String path;
    public final String poster;
    public final int kind;
    public final int year;
    public final String season;
    public final int number;
    public final List names;
    public final List variants;
    public final List items;

    public CardSource(String id, String name, String title, String slug, String path, String poster, int kind, int year,
            String season, int number, List names, List variants, List items) {
        this.id = id;
        this.name = name;
        this.title = title;
        this.slug = slug;
        this.path = path;
        this.poster = poster;
        this.kind = kind;
        this.year = year;
        this.season = season;
        this.number = number;
        this.names = names;
        this.variants = variants;
        this.items = items;
    }
}
