/*
 * Rebuilds a sports filter panel inside a container each time it is invoked, which it always
 * clears first. The panel shows an optional match-mode chip row and a country or region chip row.
 * Below them come a sport chip row, drawn only when more than one sport is present, and one card
 * of league checkboxes per league group. Events flow from `matchFilters.element` through a country
 * filter, then a sport filter, then grouping by league and by group. The shared sets and
 * `ObjectRef` boxes are also handed to the click listeners it creates. It ends by refreshing the
 * header and bar labels from the current selections.
 */
package app.stream;

import app.mirror.tasks.StringUtils;
import app.util.ListUtils;
import app.util.CollectionUtils;
import app.checks.Checks;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import helpers.FlagUrls;
import com.google.common.collect.ImmutableList;
import coil.Coil;
import coil.ImageLoader;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import coil.request.ImageRequest;
import kotlin.text.StringsKt;
import coil.transform.CircleCropTransformation;
import coil.transform.Transformation;
import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import com.google.android.material.chip.ChipGroup;

import com.google.android.material.datepicker.ClickListenerAdapter;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Function0 so the panel can be rebuilt by calling `invoke()`. All inputs arrive
 * through the constructor and live in final fields. The `HashSet` and `ObjectRef` fields are the
 * same instances the chip and row listeners receive, so the selections those listeners see and the
 * ones this builder reads are one shared state.
 */
public final class SportsFilterPanel implements Function0 {
    public final int $headerStyle;
    public final float $dp;
    /**
     * Box whose element is read as a list of `Pair(RegionFilter, count)`. It must hold a non-null
     * collection, because `invoke` casts and calls `isEmpty` on it.
     */
    public final ObjectRef $countryFilters;
    public final LinearLayout $container;
    public final HashSet $checkedLeagues;
    public final LiveModeKey $modeFilter;
    public final HashSet $selectedCountries;
    public final Context $context;
    /**
     * Box whose element is the event list the country filter is applied to, read as a list of
     * `MenuEvent`.
     */
    public final ObjectRef $matchFilters;
    /**
     * Box passed to every chip and row listener built here. This method only forwards it and never
     * reads it.
     */
    public final ObjectRef $selectedFilter;
    public final TextView $filterBar;
    public final List $matches;
    public final List $modeMatches;
    public final int $accent;
    public final TextView $filterHeader;
    public final HashSet $selectedSports;
    /**
     * Box holding the key of the current mode. A mode chip is drawn as selected when its key
     * equals this element.
     */
    public final ObjectRef $selectedMode;

    /**
     * Only stores its arguments. No view work happens until `invoke` runs, and each call rebuilds
     * everything from these fields.
     */
    public SportsFilterPanel(LinearLayout container, LiveModeKey modeFilter, MainActivity context, ObjectRef countryFilters, HashSet selectedCountries, ObjectRef matchFilters, int headerStyle, float dp, List modeMatches, ObjectRef selectedMode, List matches, ObjectRef selectedFilter, HashSet selectedSports, int accent, HashSet checkedLeagues, TextView filterHeader, TextView filterBar) {
        this.$container = container;
        this.$modeFilter = modeFilter;
        this.$context = context;
        this.$countryFilters = countryFilters;
        this.$selectedCountries = selectedCountries;
        this.$matchFilters = matchFilters;
        this.$headerStyle = headerStyle;
        this.$dp = dp;
        this.$modeMatches = modeMatches;
        this.$selectedMode = selectedMode;
        this.$matches = matches;
        this.$selectedFilter = selectedFilter;
        this.$selectedSports = selectedSports;
        this.$accent = accent;
        this.$checkedLeagues = checkedLeagues;
        this.$filterHeader = filterHeader;
        this.$filterBar = filterBar;
    }

    @Override
    public final Object invoke() {
        ViewGroup container = this.$container;
        // Clearing first means a repeated `invoke` replaces the panel instead of stacking a second
        // copy of every section.
        container.removeAllViews();
        LiveModeKey modeFilter = this.$modeFilter;
        Context context = this.$context;
        ObjectRef countryFilters = this.$countryFilters;
        HashSet selectedCountries = this.$selectedCountries;
        ObjectRef matchFilters = this.$matchFilters;
        int headerStyle = this.$headerStyle;
        float dp = this.$dp;
        ObjectRef selectedFilter = this.$selectedFilter;
        // The mode section appears only when a mode filter is supplied. Beyond this null check,
        // the value itself is not used.
        if (modeFilter != null) {
            container.addView(SportFilters.createFilterHeader(context, headerStyle, dp, Strings.getString("filtro.seccion_modo", "PARTIDOS")));
            ChipGroup modeChips = new ChipGroup(context);
            // The tag lets this chip group be found through `findViewWithTag` with the same
            // string.
            modeChips.setTag("tutorial_modos");
            // Sizes are dp multiples truncated to whole pixels. For example, dp = 2.625 gives 8 ×
            // 2.625 = 21 px spacing, and 20 × 2.625 = 52.5, which becomes 52 px side padding.
            int chipSpacing = (int) (8 * dp);
            modeChips.setChipSpacingHorizontal(chipSpacing);
            modeChips.setChipSpacingVertical(chipSpacing);
            int sidePadding = (int) (20 * dp);
            modeChips.setPadding(sidePadding, 0, sidePadding, 0);
            Pair[] modes = new Pair[2];
            modes[0] = new Pair("destacados", Strings.getString("filtro.modo_destacados", "Destacados"));
            modes[1] = new Pair("todos", Strings.getString("filtro.modo_todos", "Todos"));
            for (Pair mode : (List<Pair>) CollectionsKt.listOf(modes)) {
                String modeKey = (String) mode.getFirst();
                String modeLabel = (String) mode.getSecond();
                TextView chip = new TextView(context);
                List modeMatches = this.$modeMatches;
                chip.setText(modeLabel + "  " + SportFilters.filterByMode(modeKey, modeMatches).size());
                chip.setTextSize(14.0F);
                chip.setTextColor(context.getColorStateList(R.color.chip_filtro_texto));
                chip.setBackgroundResource(R.drawable.chip_filtro);
                int horizontalPadding = (int) (14 * dp);
                int verticalPadding = (int) (9 * dp);
                chip.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                ObjectRef selectedMode = this.$selectedMode;
                chip.setSelected(modeKey.equals(selectedMode.element));
                // The listener receives the mode key together with the shared boxes, sets and both
                // match lists.
                chip.setOnClickListener(new SearchClickListener(selectedMode, modeKey, matchFilters, modeMatches, countryFilters, context, this.$matches, selectedCountries, selectedFilter));
                modeChips.addView(chip);
            }
            container.addView(modeChips);
        }
        // The country section is skipped entirely when there are no country filter entries.
        // Country selection is still applied to the events below.
        if (!((Collection) countryFilters.element).isEmpty()) {
            container.addView(SportFilters.createFilterHeader(context, headerStyle, dp, Strings.getString("filtro.seccion_pais_o_region", "PAÍS O REGIÓN")));
            ChipGroup countryChips = new ChipGroup(context);
            int chipSpacing = (int) (8 * dp);
            countryChips.setChipSpacingHorizontal(chipSpacing);
            countryChips.setChipSpacingVertical(chipSpacing);
            int sidePadding = (int) (20 * dp);
            countryChips.setPadding(sidePadding, 0, sidePadding, 0);
            for (Object item : (List) countryFilters.element) {
                Pair entry = (Pair) item;
                RegionFilter region = (RegionFilter) entry.getFirst();
                int count = ((Number) entry.getSecond()).intValue();
                // Selection is matched by region name, so two regions sharing a name are both
                // selected or both unselected.
                boolean selected = selectedCountries.contains(region.name);
                SelectAction selectAction = new SelectAction(selectedCountries, region, selectedFilter, 4);
                // Country chips scale with the display density from resources rather than the `dp`
                // field. The two are the same only if the caller passed that density.
                float density = context.getResources().getDisplayMetrics().density;
                ColorStateList colorStateList = context.getColorStateList(R.color.chip_filtro_texto);
                String flagCode = region.flag;
                String name = region.name;
                // A blank flag code is treated as no flag. No image request is made, and the
                // fallback icon action runs straight away.
                if (StringUtils.isBlank(flagCode)) {
                    flagCode = null;
                }
                String flagUrl;
                if (flagCode != null) {
                    flagUrl = FlagUrls.fromCode(flagCode);
                } else {
                    flagUrl = null;
                }
                // The fallback icon is `ic_dep_otros` only for the exact name "Otros deportes".
                // Every other region falls back to `ic_dep_internacional`.
                int fallbackIcon = name.equals("Otros deportes") ? R.drawable.ic_dep_otros : R.drawable.ic_dep_internacional;
                LinearLayout chip = new LinearLayout(context);
                chip.setOrientation(0);
                chip.setGravity(16);
                chip.setBackgroundResource(R.drawable.chip_filtro);
                int verticalPadding = (int) (7 * density);
                chip.setPadding((int) (10 * density), verticalPadding, (int) (14 * density), verticalPadding);
                chip.setSelected(selected);
                // A region with zero matches is drawn at half opacity but keeps its click
                // listener.
                chip.setAlpha(count == 0 ? 0.5F : 1.0F);
                chip.setOnClickListener(new ClickListenerAdapter(13, selectAction));
                ImageView flagView = new ImageView(context);
                int iconSize = (int) (20 * density);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                iconParams.setMarginEnd((int) (8 * density));
                flagView.setLayoutParams(iconParams);
                // Duplicating the parent's state lets the icon follow the chip's selected state,
                // just as the label below does through the same colour state list.
                flagView.setDuplicateParentStateEnabled(true);
                ImageTintAction imageTintAction = new ImageTintAction(flagView, fallbackIcon, colorStateList);
                if (flagUrl != null) {
                    ImageLoader requestLoader = Coil.imageLoader(flagView.getContext());
                    ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(flagView.getContext());
                    imageRequestBuilder.data(flagUrl);
                    imageRequestBuilder.target(flagView);
                    imageRequestBuilder.transformations(new CircleCropTransformation());
                    // The tint action is handed to the request as its listener, so it is tied to
                    // the outcome of the flag request.
                    imageRequestBuilder.listener(new ResultCallback(18, imageTintAction));
                    requestLoader.enqueue(imageRequestBuilder.build());
                } else {
                    // With no flag URL, the tint action runs directly on the empty icon view.
                    imageTintAction.invoke();
                }
                chip.addView(flagView);
                TextView label = new TextView(context);
                // The label is the region name, two spaces, and the count from the pair, for
                // example "España  4".
                label.setText(name + "  " + count);
                label.setTextSize(14.0F);
                label.setTextColor(colorStateList);
                label.setDuplicateParentStateEnabled(true);
                chip.addView(label);
                countryChips.addView(chip);
            }
            container.addView(countryChips);
        }
        // `filteredEvents` is the country-filtered event list. The sport counts, the sport chips
        // and the league row listeners all start from it.
        List filteredEvents = SportFilters.filterByTags((List) matchFilters.element, selectedCountries);
        // A `LinkedHashMap` keeps sport groups in the order each sport id first appears among the
        // events.
        LinkedHashMap eventsBySport = new LinkedHashMap<>();
        for (Object event : filteredEvents) {
            String sportId = SportFilters.getSport((MenuEvent) event).id;
            Object group = eventsBySport.get(sportId);
            if (group == null) {
                group = new ArrayList<>();
                eventsBySport.put(sportId, group);
            }
            ((List) group).add(event);
        }
        ArrayList sports = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(filteredEvents, 10));
        for (Object event : filteredEvents) {
            sports.add(SportFilters.getSport((MenuEvent) event));
        }
        // Keeps the first NamedValue2 sport seen for each id, so later objects with the same id are
        // dropped.
        HashSet seenSports = new HashSet<>();
        // `seenSports.add` returns false for a label already present. Because of that, each label
        // keeps only the first `NamedValue2` met in event order.
        ArrayList distinctSports = new ArrayList<>();
        int sportCount = sports.size();
        for (int index = 0; index < sportCount; index++) {
            Object sport = sports.get(index);
            // The de-duplication key is the sport's label, while the counts above are grouped by
            // id.
            if (seenSports.add(((NamedValue2) sport).label)) {
                distinctSports.add(sport);
            }
        }
        // The distinct sports are ordered by a comparator that is given the per-sport event
        // groups.
        List sortedSports = ListUtils.sortedWith(distinctSports, new RankingComparator(eventsBySport, 0));
        // With zero or one distinct sport, the header and chip group are never added, although the
        // chips are still built.
        boolean showSports = sortedSports.size() > 1;
        if (showSports) {
            container.addView(SportFilters.createFilterHeader(context, headerStyle, dp, Strings.getString("filtro.seccion_deporte", "DEPORTE")));
        }
        ChipGroup sportChips = new ChipGroup(context);
        int chipSpacing = (int) (8 * dp);
        sportChips.setChipSpacingHorizontal(chipSpacing);
        sportChips.setChipSpacingVertical(chipSpacing);
        int sidePadding = (int) (20 * dp);
        sportChips.setPadding(sidePadding, 0, sidePadding, 0);
        HashSet selectedSports = this.$selectedSports;
        for (Object item : sortedSports) {
            NamedValue2 sport = (NamedValue2) item;
            TextView chip = new TextView(context);
            List sportEvents = (List) eventsBySport.get(sport.id);
            // The count comes from the id-keyed groups and falls back to 0 when no group exists
            // for that id.
            chip.setText(sport.value + "  " + (sportEvents != null ? sportEvents.size() : 0));
            chip.setTextSize(14.0F);
            chip.setTextColor(context.getColorStateList(R.color.chip_filtro_texto));
            chip.setCompoundDrawablesRelativeWithIntrinsicBounds(sport.icon, 0, 0, 0);
            chip.setCompoundDrawablePadding(chipSpacing);
            chip.setGravity(8388627);
            chip.setCompoundDrawableTintList(context.getColorStateList(R.color.chip_filtro_texto));
            chip.setBackgroundResource(R.drawable.chip_filtro);
            int horizontalPadding = (int) (14 * dp);
            int verticalPadding = (int) (9 * dp);
            chip.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // Selection is by sport id. The listener receives the same selected-sports set that
            // the event filter below reads.
            chip.setSelected(selectedSports.contains(sport.id));
            chip.setOnClickListener(new CineActionListener(selectedSports, sport, selectedFilter, 5));
            sportChips.addView(chip);
        }
        // This matches the header condition above, so the chips appear only together with their
        // header.
        if (showSports) {
            container.addView(sportChips);
        }
        // An empty sport selection keeps every event
        ArrayList visibleEvents = new ArrayList<>();
        for (Object event : filteredEvents) {
            // The sport filter still applies when the sport section is hidden. A selected id that
            // matches none of the events leaves `visibleEvents` empty.
            if (!selectedSports.isEmpty() && !selectedSports.contains(SportFilters.getSport((MenuEvent) event).id)) {
                continue;
            }
            visibleEvents.add(event);
        }
        // Groups the visible events by league id. These groups supply the per-league counts shown
        // in each row.
        LinkedHashMap eventsByLeague = new LinkedHashMap<>();
        int visibleCount = visibleEvents.size();
        for (int index = 0; index < visibleCount; index++) {
            Object event = visibleEvents.get(index);
            String leagueId = SportFilters.buildMatchInfo((MenuEvent) event).id;
            Object group = eventsByLeague.get(leagueId);
            if (group == null) {
                group = new ArrayList<>();
                eventsByLeague.put(leagueId, group);
            }
            ((List) group).add(event);
        }
        ArrayList leagues = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(visibleEvents, 10));
        for (int index = 0; index < visibleCount; index++) {
            leagues.add(SportFilters.buildMatchInfo((MenuEvent) visibleEvents.get(index)));
        }
        HashSet seenLeagues = new HashSet<>();
        ArrayList distinctLeagues = new ArrayList<>();
        int leagueCount = leagues.size();
        for (int index = 0; index < leagueCount; index++) {
            Object league = leagues.get(index);
            // Leagues are de-duplicated by `key`, keeping the first one met.
            if (seenLeagues.add(((SearchItem) league).key)) {
                distinctLeagues.add(league);
            }
        }
        container.addView(SportFilters.createFilterHeader(context, headerStyle, dp, Strings.getString("filtro.seccion_ligas", "LIGAS Y COMPETICIONES")));
        // The leagues' own order is used only when every league has a non-negative one
        boolean ordered = false;
        // An empty league list leaves `ordered` false, so it takes the fallback sort below.
        if (!distinctLeagues.isEmpty()) {
            ordered = true;
            for (int index = 0; index < distinctLeagues.size(); index++) {
                if (((SearchItem) distinctLeagues.get(index)).order < 0) {
                    ordered = false;
                    break;
                }
            }
        }
        // Groups the distinct leagues by their group name, kept in first-seen order.
        LinkedHashMap leaguesByGroup = new LinkedHashMap<>();
        int distinctCount = distinctLeagues.size();
        for (int index = 0; index < distinctCount; index++) {
            Object league = distinctLeagues.get(index);
            String groupName = ((SearchItem) league).group;
            Object group = leaguesByGroup.get(groupName);
            if (group == null) {
                group = new ArrayList<>();
                leaguesByGroup.put(groupName, group);
            }
            ((List) group).add(league);
        }
        List sortedGroups;
        // The two branches use different comparators on the group entries. Comparator 7 is used
        // when every league carries an order, and comparator 6 wrapped in `ComparatorWrapper` is
        // used otherwise.
        if (ordered) {
            sortedGroups = ListUtils.sortedWith(leaguesByGroup.entrySet(), new SortComparator(7));
        } else {
            SortComparator groupComparator = new SortComparator(6);
            sortedGroups = ListUtils.sortedWith(leaguesByGroup.entrySet(), new ComparatorWrapper(2, groupComparator));
        }
        // These per-group event lists are used only to find each group's flag tag.
        LinkedHashMap eventsByGroup = new LinkedHashMap<>();
        for (int index = 0; index < visibleCount; index++) {
            Object event = visibleEvents.get(index);
            String groupName = SportFilters.buildMatchInfo((MenuEvent) event).group;
            Object group = eventsByGroup.get(groupName);
            if (group == null) {
                group = new ArrayList<>();
                eventsByGroup.put(groupName, group);
            }
            ((List) group).add(event);
        }
        LinkedHashMap groupsWithTags = new LinkedHashMap<>();
        for (Object item : eventsByGroup.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            List value = (List) entry.getValue();
            // Every list here holds at least one event. The loop below puts a group into
            // `groupsWithTags` as soon as any of its events has a non-empty tag list.
            if (value != null && value.isEmpty()) {
                continue;
            }
            for (Object event : value) {
                if (!((MenuEvent) event).tags.isEmpty()) {
                    groupsWithTags.put(entry.getKey(), entry.getValue());
                    break;
                }
            }
        }
        // Each group takes the flag of its first event that carries a "bandera" tag
        LinkedHashMap flagCodes = new LinkedHashMap<>(MapsKt.mapCapacity(groupsWithTags.size()));
        for (Object item : groupsWithTags.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String flagCode = null;
            for (Object event : (List) entry.getValue()) {
                EventTag flagTag = null;
                for (Object tag : ((MenuEvent) event).tags) {
                    if (((EventTag) tag).key.equals("bandera")) {
                        flagTag = (EventTag) tag;
                        break;
                    }
                }
                // `flagCode` is reset for each event, so the search moves on to the next event
                // until one carries the tag.
                flagCode = flagTag != null ? flagTag.value : null;
                if (flagCode != null) {
                    break;
                }
            }
            // A group with tagged events but no "bandera" tag is stored with a null value. The key
            // is still present, and the icon logic below depends on that.
            flagCodes.put(entry.getKey(), flagCode);
        }
        HashSet checkedLeagues = this.$checkedLeagues;
        TextView filterHeader = this.$filterHeader;
        TextView filterBar = this.$filterBar;
        for (Object item : sortedGroups) {
            Map.Entry entry = (Map.Entry) item;
            String groupName = (String) entry.getKey();
            List groupLeagues = (List) entry.getValue();
            String flagUrl;
            // Only groups with tagged events are in `flagCodes`. For the other groups, the value
            // returned by `SportsCatalog.lookupCanonicalName` is used as the flag URL.
            if (flagCodes.containsKey(groupName)) {
                String flagCode = (String) flagCodes.get(groupName);
                if (flagCode != null) {
                    flagUrl = FlagUrls.fromCode(flagCode);
                } else {
                    flagUrl = null;
                }
            } else {
                flagUrl = SportsCatalog.lookupCanonicalName(groupName);
            }
            Number flagDrawable;
            // A group that appears in flagCodes but has no flag code gets neither a URL nor a
            // name-based drawable, so it always falls back to a resource icon below; only groups
            // absent from flagCodes use the SportsCatalog lookup by name.
            if (flagCodes.containsKey(groupName) && flagUrl == null) {
                flagDrawable = null;
            } else {
                flagDrawable = SportsCatalog.findFlagResource(groupName);
            }
            int iconRes;
            // A resource icon is picked only when there is neither a URL nor a flag drawable.
            // "Otros partidos" gets `ic_dep_otros`, a first league with the default sport gets
            // `ic_dep_internacional`, and otherwise the first league's sport icon is used.
            if (flagUrl == null && flagDrawable == null) {
                if (Checks.areEqual(groupName, "Otros partidos")) {
                    iconRes = R.drawable.ic_dep_otros;
                } else {
                    NamedValue2 sport = ((SearchItem) CollectionsKt.first(groupLeagues)).sport;
                    if (sport.id.equals(SportFilters.defaultSport.id)) {
                        iconRes = R.drawable.ic_dep_internacional;
                    } else {
                        iconRes = sport.icon;
                    }
                }
            } else {
                // Zero means no resource icon, so the header icon is loaded from the URL or the
                // flag drawable instead.
                iconRes = 0;
            }
            // "Otros partidos" gets no header row; its card gets a top margin instead.
            if (!Checks.areEqual(groupName, "Otros partidos")) {
                LinearLayout header = new LinearLayout(context);
                header.setOrientation(0);
                header.setGravity(16);
                header.setPadding(sidePadding, sidePadding, sidePadding, chipSpacing);
                ImageView iconView = new ImageView(context);
                int iconSize = (int) (22 * dp);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                iconParams.setMarginEnd((int) (10 * dp));
                iconView.setLayoutParams(iconParams);
                int accent = this.$accent;
                if (iconRes != 0) {
                    iconView.setImageResource(iconRes);
                    // Resource icons are tinted with the accent colour. Flag images loaded below
                    // are left untinted.
                    iconView.setImageTintList(ColorStateList.valueOf(accent));
                } else if (flagUrl != null) {
                    ImageLoader requestLoader = Coil.imageLoader(iconView.getContext());
                    ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(iconView.getContext());
                    imageRequestBuilder.data(flagUrl);
                    imageRequestBuilder.target(iconView);
                    // When both exist, the flag drawable shows as the placeholder while the URL
                    // loads.
                    if (flagDrawable != null) {
                        imageRequestBuilder.placeholder(flagDrawable.intValue());
                    }
                    requestLoader.enqueue(imageRequestBuilder.build());
                } else {
                    // Reached only when `flagUrl` is null and `flagDrawable` is non-null, because
                    // `iconRes` is zero only if one of the two exists.
                    ImageLoader requestLoader = Coil.imageLoader(iconView.getContext());
                    ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(iconView.getContext());
                    imageRequestBuilder.data(flagDrawable);
                    imageRequestBuilder.target(iconView);
                    requestLoader.enqueue(imageRequestBuilder.build());
                }
                header.addView(iconView);
                TextView title = new TextView(context);
                title.setText(groupName);
                title.setTextColor(accent);
                title.setTextSize(16.0F);
                title.setTypeface(title.getTypeface(), 1);
                header.addView(title);
                container.addView(header);
            }
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(1);
            GradientDrawable background = new GradientDrawable();
            background.setColor(context.getColor(R.color.surface2));
            float cornerRadius = 14 * dp;
            background.setCornerRadius(cornerRadius);
            card.setBackground(background);
            // Clipping to the rounded background keeps the row touch backgrounds inside the card's
            // corners.
            card.setClipToOutline(true);
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
            int cardMargin = (int) (16 * dp);
            cardParams.setMarginStart(cardMargin);
            cardParams.setMarginEnd(cardMargin);
            // This top margin stands in for the spacing that the skipped header would otherwise
            // give.
            if (Checks.areEqual(groupName, "Otros partidos")) {
                cardParams.topMargin = sidePadding;
            }
            card.setLayoutParams(cardParams);
            // Leagues inside a card are sorted with comparator 8 when `ordered` is true, and with
            // comparator 9 otherwise.
            Iterator leagueIterator = (ordered ? ListUtils.sortedWith(groupLeagues, new SortComparator(8)) : ListUtils.sortedWith(groupLeagues, new SortComparator(9))).iterator();
            int index = 0;
            while (leagueIterator.hasNext()) {
                int nextIndex = index + 1;
                SearchItem league = (SearchItem) leagueIterator.next();
                // Dividers go only between rows. They are inset from the start by the corner
                // radius, for example 14 × 2 = 28 px at dp = 2.
                if (index > 0) {
                    View divider = new View(context);
                    divider.setBackgroundColor(context.getColor(R.color.border));
                    LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
                    dividerParams.setMarginStart((int) cornerRadius);
                    divider.setLayoutParams(dividerParams);
                    card.addView(divider);
                }
                ImageView checkbox = new ImageView(context);
                // The checkbox image reflects whether the league id is in the shared
                // `checkedLeagues` set when the panel is built.
                checkbox.setImageResource(checkedLeagues.contains(league.id) ? R.drawable.ic_casilla_marcada : R.drawable.ic_casilla);
                int checkboxSize = (int) (22 * dp);
                checkbox.setLayoutParams(new LinearLayout.LayoutParams(checkboxSize, checkboxSize));
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(0);
                row.setGravity(16);
                int rowHorizontalPadding = (int) cornerRadius;
                int rowVerticalPadding = (int) (12 * dp);
                row.setPadding(rowHorizontalPadding, rowVerticalPadding, rowHorizontalPadding, rowVerticalPadding);
                row.setClickable(true);
                row.setBackground(context.getDrawable(R.drawable.toque_lima));
                // The row listener receives the checkbox view, the label views and
                // `filteredEvents`, the country-filtered list before the sport filter.
                row.setOnClickListener(new ActionClickListener3(checkedLeagues, league, checkbox, filteredEvents, selectedSports, filterHeader, filterBar, selectedCountries));
                TextView leagueName = new TextView(context);
                leagueName.setText(league.name);
                leagueName.setTextColor(context.getColorStateList(R.color.texto_toque_lima));
                leagueName.setTextSize(14.0F);
                leagueName.setDuplicateParentStateEnabled(true);
                leagueName.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                row.addView(leagueName);
                TextView leagueCountView = new TextView(context);
                // The count looks up events by league id and shows 0 when none are found under
                // that id.
                List leagueEvents = (List) eventsByLeague.get(league.id);
                leagueCountView.setText(String.valueOf(leagueEvents != null ? leagueEvents.size() : 0));
                leagueCountView.setTextColor(context.getColorStateList(R.color.numero_toque_lima));
                leagueCountView.setTextSize(13.0F);
                leagueCountView.setDuplicateParentStateEnabled(true);
                leagueCountView.setPadding(chipSpacing, 0, rowVerticalPadding, 0);
                row.addView(leagueCountView);
                row.addView(checkbox);
                card.addView(row);
                index = nextIndex;
            }
            container.addView(card);
        }
        // Runs after every section is built, so the labels reflect the same selections and
        // country-filtered events used above.
        SportFilters.updateFilterLabels(selectedSports, checkedLeagues, filterHeader, filterBar, selectedCountries, filteredEvents);
        return Unit.INSTANCE;
    }
}
