package app.stream;

/**
 * Whether a row can be opened directly. A row that cannot is opened through the UrlManager.
 */
public final class ItemAccess {
    public final boolean openable;

    public ItemAccess(boolean openable) {
        this.openable = openable;
    }
}
