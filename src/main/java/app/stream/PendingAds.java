/*
 * Plain holder pairing a ShelfAdapter and a SearchTitleAdapter with an ArrayList of ads; it has no
 * behavior of its own.
 */
package app.stream;

import java.util.ArrayList;

public final class PendingAds {
    public final ShelfAdapter adInfo;
    public final SearchTitleAdapter listener;

    public PendingAds(ShelfAdapter sink, ArrayList ads, SearchTitleAdapter sourceTab) {
        adInfo = sink;
        adList = ads;
        listener = sourceTab;
    }

    public final ArrayList adList;
}
