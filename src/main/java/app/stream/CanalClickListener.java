/*
 * Routes a click to one of several CanalActivity actions chosen by the integer given at
 * construction. Action 0 handles orientation, 1 toggles the current channel as favorite, 2 to 4
 * switch the tab filter, 5 opens a country picker dialog, and any other value acts as a back
 * press. Each listener reads its activity's fields only when clicked, so it sees the activity's
 * state at that moment.
 */
package app.stream;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import com.dorvaro.mirror.CanalActivity;

import java.util.ArrayList;
import app.util.ListUtils;
import app.util.CollectionUtils;

public final class CanalClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final CanalActivity activity;

    public CanalClickListener(CanalActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CanalActivity activity = this.activity;
        switch (action) {
            case 0: {
                int i = CanalActivity.FIRST_INDEX;
                Resources resources = activity.getResources();
                // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. When already in landscape,
                // the orientation listener is started; otherwise value 0
                // (SCREEN_ORIENTATION_LANDSCAPE) forces landscape.
                boolean matchCondition = resources.getConfiguration().orientation == 2;
                if (matchCondition) {
                    activity.startOrientationListener();
                    return;
                }
                activity.setRequestedOrientation(0);
                return;
            }
            case 1: {
                Channel currentchannel = activity.currentChannel;
                // Without a current channel the click does nothing. After toggling the favorite,
                // refreshUi(false) updates the screen.
                if (currentchannel != null) {
                    DomainRouter.toggleFavorite(activity, currentchannel.id);
                    activity.refreshUi(false);
                }
                return;
            }
            case 2: {
                int i = CanalActivity.FIRST_INDEX;
                activity.setFilter(TabFilter.PAIS);
                return;
            }
            case 3: {
                int i = CanalActivity.FIRST_INDEX;
                activity.setFilter(TabFilter.FAVORITOS);
                return;
            }
            case 4: {
                int i = CanalActivity.FIRST_INDEX;
                activity.setFilter(TabFilter.TODOS);
                return;
            }
            case 5: {
                int i = CanalActivity.FIRST_INDEX;
                Iterable sorted = CollectionUtils.sortedWith(ChannelCountries.sortCountriesByChannels(activity.channels), new ComparatorWrapper(1, activity));
                ArrayList arraylist = new ArrayList<>(ListUtils.collectionSizeOrDefault(sorted, 10));
                for (Pair pair : (Iterable<Pair>) sorted) {
                    // Each label is the localized name of the pair's first value, two spaces, then
                    // the second value in parentheses, for example "Name  (12)".
                    arraylist.add(ChannelCountries.localizedCountryName((String) pair.getFirst()) + "  (" + pair.getSecond() + ")");
                }
                String[] array = (String[]) arraylist.toArray(new String[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                AlertDialog.Builder titled = builder.setTitle(AppSettings.getString("canal.elige_pais", "Elige un país"));
                CharSequence[] charsequence = (CharSequence[]) array;
                // The listener receives the same sorted sequence the labels were built from, so a
                // tapped position maps to the matching pair.
                DialogClickListener listener = new DialogClickListener(activity, 0, sorted);
                titled.setItems(charsequence, listener);
                titled.show();
                return;
            }
            // Every action value outside 0 to 5 falls back to the back-press dispatcher.
            default: {
                int i = CanalActivity.FIRST_INDEX;
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
        }
    }
}
