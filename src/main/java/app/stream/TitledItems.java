/*
 * Holds a section title with its list of items in final fields; items is stored as Object.
 */
package app.stream;

import java.util.List;

public final class TitledItems {
    public final Object items;
    public final String title;

    public TitledItems(final String title, final List<?> items) {
        this.items = items;
        this.title = title;
    }

}
