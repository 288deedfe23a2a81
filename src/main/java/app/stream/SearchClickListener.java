/*
 * Handles a tap on a mode chip by writing into holders shared with the sheet's building code: the
 * mode key goes into one, the mode's filtered matches into another, and the function read from a
 * third is called to redraw.
 */
package app.stream;

import android.content.Context;
import android.view.View;

import java.util.HashSet;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Mode chip of the filter sheet ("destacados" / "todos"): selects the mode, recomputes the
 * matches of that mode and rebuilds the sheet.
 */
public final class SearchClickListener implements View.OnClickListener {
    /**
     * Writes to an ObjectRef's element are seen by every other holder of the same ref.
     */
    public final ObjectRef selectedMode;
    public final String modeKey;
    public final ObjectRef matchFilters;
    public final List modeMatches;
    public final ObjectRef countryFilters;
    public final Context context;
    public final List matches;
    public final HashSet selectedCountries;
    public final ObjectRef refresh;

    public SearchClickListener(ObjectRef selectedMode, String modeKey, ObjectRef matchFilters, List modeMatches, ObjectRef countryFilters, Context context, List matches, HashSet selectedCountries, ObjectRef refresh) {
        this.selectedMode = selectedMode;
        this.modeKey = modeKey;
        this.matchFilters = matchFilters;
        this.modeMatches = modeMatches;
        this.countryFilters = countryFilters;
        this.context = context;
        this.matches = matches;
        this.selectedCountries = selectedCountries;
        this.refresh = refresh;
    }

    @Override
    public final void onClick(View view) {
        this.selectedMode.element = this.modeKey;
        // Both holders are set before the rebuild, so a rebuild reading them sees the new mode and
        // matches.
        this.matchFilters.element = SportFilters.filterByMode(this.modeKey, this.modeMatches);
        // The refresh holder may still be empty; then only the holders change and nothing is
        // redrawn.
        Function0 rebuild = (Function0) this.refresh.element;
        if (rebuild != null) {
            rebuild.invoke();
        }
    }
}
