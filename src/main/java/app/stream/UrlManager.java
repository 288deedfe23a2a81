package app.stream;

/**
 * Opens rows of the match list. Rows that cannot be opened directly are opened here; the others
 * are reported to the callback with the row's status and text.
 */
public final class UrlManager {
    public final ActivityCallback callback;
    public final kotlin.jvm.functions.Function3 opener;

    public UrlManager(ActivityCallback callback, kotlin.jvm.functions.Function3 opener) {
        this.callback = callback;
        this.opener = opener;
    }

    public final void openItem(MatchRowHolder holder, MenuEvent event, ItemData state) {
        this.opener.invoke(holder, event, state);
    }
}
