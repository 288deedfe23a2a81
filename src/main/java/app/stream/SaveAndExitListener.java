/*
 * Click handler for a variant choice in a PlayerOverlay. When confirmed it only dismisses the
 * overlay. Otherwise it records the last watched item, puts a new FollowEntry at the front of the
 * stored history without older entries for the same path, schedules a sync, opens the player and
 * closes the activity without a transition.
 */
package app.stream;

import android.app.Activity;
import android.view.View;

import app.catalog.util.CatalogUtils;
import app.highlight.HighlightUtils;

import java.util.ArrayList;
import java.util.List;

public final class SaveAndExitListener implements View.OnClickListener {
    public final String referrer;
    public final boolean confirmed;
    public final PlayerOverlay host;
    public final String note;
    public final int position;
    public final CardSource entry;
    public final VariantInfo item;

    public SaveAndExitListener(boolean confirmed, PlayerOverlay host, int position, VariantInfo item, String referrer, CardSource entry, String note) {
        this.confirmed = confirmed; this.host = host; this.position = position; this.item = item; this.referrer = referrer; this.entry = entry; this.note = note;
    }

    @Override public final void onClick(View view) {
                        PlayerOverlay sheet = host;
                        Activity context = sheet.activity;
                        VariantInfo variant = item;
                        String language = variant.language;
                        // The confirmed path stops here, before any history is written.
                        if (confirmed) { host.dismissOverlay(); return; }
                        String label = CatalogRepository.episodeLabel(position, variant);
                        DomainRouter.saveLastWatched(context, referrer, entry.path, language);
                        String episodePath = entry.path;
                        FollowEntry historyEntry = new FollowEntry(System.currentTimeMillis(), language, episodePath, episodePath, note, label, note);
                        List<FollowEntry> newHistory = HighlightUtils.wrapSingleton(historyEntry);
                        ArrayList<FollowEntry> watchedHistory = CatalogUtils.loadWatchHistory(context);
                        ArrayList<FollowEntry> filteredHistory = new ArrayList<>();
                        for (FollowEntry prevEntry : watchedHistory) {
                            // Earlier entries whose serie equals episodePath are dropped and the
                            // new entry is put first: [A, B, C] with B's serie equal to
                            // episodePath becomes [new, A, C].
                            if (!kotlin.jvm.internal.Intrinsics.areEqual(prevEntry.serie, episodePath)) {
                                filteredHistory.add(prevEntry);
                            }
                        }
                        CatalogUtils.saveWatchHistory(context, kotlin.collections.CollectionsKt.plus(newHistory, filteredHistory));
                        // Scheduled after the history is saved.
                        SyncManager.scheduleSync(context);
                        CatalogRepository.openPlayer(context, language, episodePath, note, label);
                        context.finish();
                        // Called right after finish so the closing activity has no exit animation.
                        context.overridePendingTransition(0, 0);
                    }
}
