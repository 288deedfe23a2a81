package app.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dorvaro.mirror.R;

import app.base.SharedCache;
import kotlin.collections.CollectionsKt;
import app.func.CharMapper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.mirror.tasks.TextRegex;
import kotlin.Pair;
import app.common.Pair2;
import kotlin.collections.SetsKt;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import app.mirror.tasks.StringUtils;
import app.mirror.tasks.StringExt;
import app.util.ArrayUtils;
import app.util.SetUtils;
import app.checks.Checks;
import app.util.ListUtils;
import app.util.CollectionUtils;

/**
 * Resolves each event to a sport, groups events into leagues and applies the day-scoped sport,
 * league, region and live-mode filters saved in the "misstreams" preferences.
 */
public abstract class SportFilters {
    public static volatile SharedCache sharedCache;
    /**
     * Fallback sport for events with a league id or with no keyword match. getSport also returns
     * this same instance when a menu sport has the same key, name and "futbol" icon.
     */
    public static final NamedValue2 defaultSport = new NamedValue2(R.drawable.ic_dep_futbol, "futbol", "Fútbol");
    public static final TextRegex diacriticsPattern;
    public static final TextRegex whitespacePattern;
    public static final ArrayList sportPatterns;
    /**
     * Keyed by "key|name|icon" and guarded by synchronizing on the map itself, so each distinct
     * menu sport builds its NamedValue2 only once.
     */
    public static final HashMap sportCache;
    public static final TextRegex courtSuffixPattern;
    public static final TextRegex roundSuffixPattern;
    public static final TextRegex surfaceSuffixPattern;
    public static final Set liveModes;

    static {
        final Pair2[] sportDefinitions = new Pair2[11];
        // The order of these definitions sets priority. getSport returns the first pattern that
        // matches, so text naming both a tennis and a basketball keyword resolves to tennis.
        sportDefinitions[0] = new Pair2(new NamedValue2(R.drawable.ic_dep_tenis, "tenis", "Tenis"), ArrayUtils.asList(new String[] { "tenis", "tennis", "atp", "wta", "itf", "roland garros", "wimbledon", "sp open", "davis cup", "copa davis" }));
        sportDefinitions[1] = new Pair2(new NamedValue2(R.drawable.ic_dep_beisbol, "beisbol", "Béisbol"), ArrayUtils.asList(new String[] { "mlb", "beisbol", "baseball", "lmp", "serie del caribe", "lvbp" }));
        sportDefinitions[2] = new Pair2(new NamedValue2(R.drawable.ic_dep_americano, "americano", "Fútbol americano"), ArrayUtils.asList(new String[] { "nfl", "ncaaf", "college football", "futbol americano" }));
        sportDefinitions[3] = new Pair2(new NamedValue2(R.drawable.ic_dep_basquet, "basquet", "Básquet"), ArrayUtils.asList(new String[] { "nba", "wnba", "basquet", "basket", "baloncesto", "euroliga", "euroleague", "acb", "fiba", "ncaab" }));
        sportDefinitions[4] = new Pair2(new NamedValue2(R.drawable.ic_dep_motor, "motor", "Motor"), ArrayUtils.asList(new String[] { "motogp", "moto gp", "moto2", "moto3", "formula 1", "f1", "nascar", "indycar", "rally", "dakar" }));
        sportDefinitions[5] = new Pair2(new NamedValue2(R.drawable.ic_dep_combate, "combate", "UFC"), ArrayUtils.asList(new String[] { "ufc", "boxeo", "boxing", "mma", "wwe", "lucha libre" }));
        sportDefinitions[6] = new Pair2(new NamedValue2(R.drawable.ic_dep_hockey, "hockey", "Hockey"), ArrayUtils.asList(new String[] { "nhl", "hockey" }));
        sportDefinitions[7] = new Pair2(new NamedValue2(R.drawable.ic_dep_voley, "voley", "Vóley"), ArrayUtils.asList(new String[] { "voley", "voleibol", "volleyball" }));
        sportDefinitions[8] = new Pair2(new NamedValue2(R.drawable.ic_dep_golf, "golf", "Golf"), ArrayUtils.asList(new String[] { "golf", "pga", "lpga", "ryder cup" }));
        sportDefinitions[9] = new Pair2(new NamedValue2(R.drawable.ic_dep_rugby, "rugby", "Rugby"), CollectionsKt.listOf("rugby"));
        // Keywords are written without accents because they are matched after normalizeText.
        // "Vuelta a España" becomes "vuelta a espana".
        sportDefinitions[10] = new Pair2(new NamedValue2(R.drawable.ic_dep_ciclismo, "ciclismo", "Ciclismo"), ArrayUtils.asList(new String[] { "ciclismo", "tour de france", "vuelta a espana", "giro de italia" }));
        final Iterable definitions = ArrayUtils.asList(sportDefinitions);
        diacriticsPattern = new TextRegex("\\p{Mn}+");
        whitespacePattern = new TextRegex("\\s+");
        // one keyword pattern per sport, matched against normalized text
        final ArrayList patterns = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(definitions, 10));
        for (final Pair2 pair2 : (Iterable<Pair2>) definitions) {
            final NamedValue2 item = (NamedValue2) pair2.first;
            final List keywords = (List) pair2.second;
            // Each keyword must sit between the string edges or a non-alphanumeric character. "f1
            // gp" matches "f1", but "f10" does not.
            final TextRegex e = new TextRegex("(^|[^a-z0-9])(" + CollectionsKt.joinToString(keywords, "|", "", "", -1, "...", new CharMapper(17)) + ")($|[^a-z0-9])");
            patterns.add(new Pair2(item, e));
        }
        sportPatterns = patterns;
        sportCache = new HashMap<>();
        // Removes a trailing venue, such as " court 3", so matches at different courts share one
        // group name.
        courtSuffixPattern = new TextRegex("\\s+(quadra|court|cancha|pista)\\b.*$", 0);
        // Removes a trailing round, such as "Wimbledon - semifinal", which becomes "Wimbledon".
        // Everything after the dash goes, not just the keyword.
        roundSuffixPattern = new TextRegex("\\s+[-–]\\s+(\\d+/\\d+ de final|octavos|cuartos|semifinal|final|ronda|primera ronda|segunda ronda|tercera ronda|clasificaci|qualifying|round|fase|jornada|grupo|group).*$", 0);
        // Removes a trailing surface, such as "Madrid, arcilla", which becomes "Madrid".
        // buildMatchInfo applies this only to tennis.
        surfaceSuffixPattern = new TextRegex(",\\s*(dura|arcilla|tierra batida|hierba|c[eé]sped|moqueta|hard|clay|grass|indoor)\\s*$", 0);
        // The only stored live modes getLiveMode accepts. Any other stored value falls back to the
        // tab default.
        liveModes = SetUtils.setOf(new String[] { "destacados", "todos" });
    }

    public static final void updateFilterLabels(final HashSet selectedSports, final HashSet selectedLeagues, final TextView searchButton, final TextView clearButton, final HashSet deselectedCountries, final List matches) {
        // The count covers only the sport and league selection, not regions or live mode.
        final int count = filterBySelection(matches, selectedSports, selectedLeagues).size();
        String label;
        // Exactly one match uses the singular text. Every other count, including 0, uses the {n}
        // template.
        if (count == 1) {
            AppSettings settings = AppSettings.INSTANCE;
            label = AppSettings.getString("filtro.ver_1_partido", "Ver 1 partido");
        } else {
            AppSettings settings = AppSettings.INSTANCE;
            final Pair[] args = new Pair[1];
            final Integer value = count;
            args[0] = new Pair("n", value);

            label = AppSettings.getFormatted("filtro.ver_n_partidos", "Ver {n} partidos", args);
        }
        searchButton.setText(label);
        // Clear is dimmed only when nothing is selected. With no sports selected, leaguesForSports
        // returns every selected league, so any league selection keeps it enabled.
        final boolean b = deselectedCountries.isEmpty() && selectedSports.isEmpty() && leaguesForSports(selectedSports, selectedLeagues).isEmpty();
        clearButton.setAlpha(b ? 0.4f : 1.0f);
    }

    public static final TextView createFilterHeader(final Context context, final int textColor, final float n, final String text) {
        final TextView text2 = new TextView(context);
        text2.setText(text);
        text2.setTextColor(textColor);
        text2.setTextSize(13.0f);
        text2.setTypeface(text2.getTypeface(), Typeface.BOLD);
        // Padding is 20/18/20/8 times n. For example, n = 2.0 gives 40, 36, 40 and 16 pixels.
        final int i = (int) (n * 20);
        text2.setPadding(i, (int) (n * 18), i, (int) (n * 8));
        return text2;
    }

    /**
     * Sort rank of a group: 0 for football whose first item is not live, 1 for live football, 2
     * for other sports, 3 for "Otros partidos". The list must not be empty.
     */
    public static final int groupOrder(final String s, final List list) {
        if (Checks.equal(s, "Otros partidos")) {
            return 3;
        }
        if (!((SearchItem) ListUtils.first(list)).sport.label.equals(defaultSport.label)) {
            return 2;
        }
        return ((SearchItem) ListUtils.first(list)).live ? 1 : 0;
    }

    public static List getFilteredMatches(final Context context, final List list, final LiveModeKey tabKey) {
        context.getClass();
        list.getClass();
        // Filters apply in this order: live mode, then stored regions, then stored sports and
        // leagues. Stored filters count only on the day they were saved.
        return filterBySelection(filterByTags(filterByMode(getLiveMode(context, tabKey), list), getStoredFilter(context, "filtro_regiones")), getStoredFilter(context, "filtro_deportes"), getStoredFilter(context, "filtro_ligas"));
    }

    /**
     * Returns (region, event count) pairs. Counts come from the region names listed on each event
     * in list2. Regions in set are kept even with zero events.
     */
    public static ArrayList sortWithCounts(final Context context, final List list, final List list2, final HashSet set) {
        final HashMap hashMap = new HashMap<>();
        final Iterator iterator = list2.iterator();
        while (iterator.hasNext()) {
            for (final String s : (List<String>) ((MenuEvent) iterator.next()).regions) {
                final Integer n = (Integer) hashMap.get(s);
                hashMap.put(s, (n != null ? n.intValue() : 0) + 1);
            }
        }
        if (!list.isEmpty()) {
            // If any region is owned, the plain listing below is returned. The loop returns at the
            // first owned entry, and its body does not use that entry.
            for (final Object candidate : list) {
                if (!((RegionFilter) candidate).owned) {
                    continue;
                }
                final ArrayList visible = new ArrayList<>();
                for (final Object entry : list) {
                    final RegionFilter country = (RegionFilter) entry;
                    final Integer n = (Integer) hashMap.get(country.name);
                    final boolean b = country.owned || (n != null ? n.intValue() : 0) > 0 || set.contains(country.name);
                    if (!b) {
                        continue;
                    }
                    visible.add(country);
                }
                final ArrayList list3 = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(visible, 10));
                for (final Object entry : visible) {
                    final RegionFilter country2 = (RegionFilter) entry;
                    final Integer n2 = (Integer) hashMap.get(country2.name);
                    final Integer i = n2 != null ? n2.intValue() : 0;
                    list3.add(new Pair(country2, i));
                }
                return list3;
            }
        }
        // Picks a home region: first by the device country name, then by ISO code from the
        // override, the time-zone region, and finally the IP country.
        final String deviceCountry = ChannelCountries.deviceCountry(context);
        String countryCode = DomainRouter.getCountryOverride(context);
        if (StringUtils.isBlank(countryCode)) {
            countryCode = "";
            try {
                String r = android.icu.util.TimeZone.getRegion(TimeZone.getDefault().getID());
                // "001" (world) and "ZZ" (unknown) name no country, so they are discarded.
                if (Checks.equal(r, "001") || Checks.equal(r, "ZZ")) {
                    r = null;
                }
                if (r != null) {
                    countryCode = r;
                }
            } catch (Exception ex) {
                // the IP country below is used instead
            }
        }
        if (StringUtils.isBlank(countryCode)) {
            countryCode = DomainRouter.getIpCountry(context);
        }
        // Locale.ROOT keeps uppercasing independent of the device language.
        final String upperCase = StringUtils.trim(countryCode).toString().toUpperCase(Locale.ROOT);
        RegionFilter entry2 = null;
        for (final Object candidate : list) {
            final RegionFilter next = (RegionFilter) candidate;
            if (!StringUtils.isBlank(deviceCountry) && next.name.equals(deviceCountry)) {
                entry2 = next;
                break;
            }
        }
        if (entry2 == null) {
            for (final Object candidate : list) {
                final RegionFilter next2 = (RegionFilter) candidate;
                if (!StringUtils.isBlank(upperCase) && next2.iso.equals(upperCase)) {
                    entry2 = next2;
                    break;
                }
            }
        }
        final ArrayList list4 = new ArrayList<>();
        for (final Object candidate : list) {
            final RegionFilter next3 = (RegionFilter) candidate;
            boolean b6;
            // The home region is left out here and inserted separately below, even if it has no
            // events.
            if (next3 != entry2) {
                final Integer n3 = (Integer) hashMap.get(next3.name);
                b6 = (n3 != null ? n3.intValue() : 0) > 0 || set.contains(next3.name);
            } else {
                b6 = false;
            }
            if (b6) {
                list4.add(next3);
            }
        }
        final ArrayList list5 = new ArrayList<>(list4);
        if (entry2 != null) {
            // the home region goes before the first entry that has an ISO code
            int index = -1;
            for (int i2 = 0; i2 < list5.size(); ++i2) {
                if (!StringUtils.isBlank(((RegionFilter) list5.get(i2)).iso)) {
                    index = i2;
                    break;
                }
            }
            // For example, [A (no ISO), B, C] becomes [A, home, B, C]. If no entry has an ISO
            // code, home is appended.
            list5.add(index < 0 ? list5.size() : index, entry2);
        }
        final ArrayList list6 = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(list5, 10));
        for (final Object entry : list5) {
            final RegionFilter country3 = (RegionFilter) entry;
            final Integer n5 = (Integer) hashMap.get(country3.name);
            final Integer j = n5 != null ? n5.intValue() : 0;
            list6.add(new Pair(country3, j));
        }
        return list6;
    }

    /**
     * Returns the stored set only if "filtro_dia" equals today's date. Otherwise, or if the key is
     * absent, it returns an empty set, so selections reset each day.
     */
    public static Set getStoredFilter(final Context context, final String s) {
        final SharedPreferences stored = context.getSharedPreferences("misstreams", 0);
        SharedPreferences set = stored;
        if (!Checks.equal(stored.getString("filtro_dia", (String) null), todayDate())) {
            set = null;
        }
        if (set != null) {
            final Set<String> string = set.getStringSet(s, (Set<String>) null);
            if (string != null) {
                return string;
            }
        }
        return SetsKt.emptySet();
    }

    /**
     * Resolution order: the menu's own sport (cached), then football for any positive leagueId,
     * then a keyword match on "country | description", then football.
     */
    public static NamedValue2 getSport(final MenuEvent menuEvent) {
        menuEvent.getClass();
        final SportMenuItem sport = menuEvent.sport;
        if (sport != null) {
            final HashMap cache = sportCache;
            NamedValue2 result;
            synchronized (cache) {
                final StringBuilder sb = new StringBuilder();
                sb.append(sport.key);
                sb.append('|');
                sb.append(sport.name);
                sb.append('|');
                sb.append(sport.icon);
                final String string = sb.toString();
                Object item = cache.get(string);
                if (item == null) {
                    if (sport.key.equals(defaultSport.label) && sport.name.equals(defaultSport.value) && sport.icon.equals("futbol")) {
                        item = defaultSport;
                    } else {
                        item = new NamedValue2(sportIconRes(sport.icon), sport.key, sport.name);
                    }
                    cache.put(string, item);
                }
                result = (NamedValue2) item;
            }
            return result;
        }
        if (menuEvent.leagueId > 0) {
            return defaultSport;
        }
        final String normalizeText = normalizeText(menuEvent.country + " | " + menuEvent.description);
        for (final Object pattern : sportPatterns) {
            final Pair2 entry2 = (Pair2) pattern;
            final NamedValue2 namedValue2 = (NamedValue2) entry2.first;
            if (((TextRegex) entry2.second).containsIn(normalizeText)) {
                return namedValue2;
            }
        }
        return defaultSport;
    }

    public static int sportIconRes(final String s) {
        switch (s) {
            case "ciclismo":
                return R.drawable.ic_dep_ciclismo;
            case "futbol":
                return R.drawable.ic_dep_futbol;
            case "hockey":
                return R.drawable.ic_dep_hockey;
            case "basquet":
                return R.drawable.ic_dep_basquet;
            case "beisbol":
                return R.drawable.ic_dep_beisbol;
            case "golf":
                return R.drawable.ic_dep_golf;
            case "motor":
                return R.drawable.ic_dep_motor;
            case "rugby":
                return R.drawable.ic_dep_rugby;
            case "tenis":
                return R.drawable.ic_dep_tenis;
            case "voley":
                return R.drawable.ic_dep_voley;
            case "americano":
                return R.drawable.ic_dep_americano;
            case "combate":
                return R.drawable.ic_dep_combate;
            case "internacional":
                return R.drawable.ic_dep_internacional;
            default:
                break;
        }
        // Unknown icon names, including null-free strings not listed above, get the generic
        // "otros" icon.
        return R.drawable.ic_dep_otros;
    }

    public static List filterBySelection(final List list, final Set set, final Set set2) {
        if (set.isEmpty() && set2.isEmpty()) {
            // With nothing selected, the input list itself is returned rather than a copy.
            return list;
        }
        final Set leaguesForSports = leaguesForSports(set, set2);
        final ArrayList list3 = new ArrayList<>();
        for (final Object item : list) {
            final MenuEvent menuEvent = (MenuEvent) item;
            final String label = getSport(menuEvent).label;
            boolean b;
            if (!set.isEmpty()) {
                if (!set.contains(label)) {
                    b = false;
                } else if (!leaguesForSports.isEmpty()) {
                    // league selection only narrows sports that have a selected league
                    boolean b2 = false;
                    for (final Object league : leaguesForSports) {
                        // League keys start with "sport|". The '|' keeps one label from matching a
                        // longer label that begins with it.
                        if (StringExt.startsWith((String) league, label + '|', false)) {
                            b2 = true;
                            break;
                        }
                    }
                    if (b2) {
                        b = leaguesForSports.contains(buildMatchInfo(menuEvent).key);
                    } else {
                        b = true;
                    }
                } else {
                    b = true;
                }
            } else {
                // With no sport selected, any selected league limits results to events whose key
                // is in that selection.
                b = leaguesForSports.isEmpty() || leaguesForSports.contains(buildMatchInfo(menuEvent).key);
            }
            if (!b) {
                continue;
            }
            list3.add(menuEvent);
        }
        return list3;
    }

    public static void saveFilters(final Context context, final Set set, final Set set2, final Set set3) {
        // Sets are copied before storing. The date stamp limits them to today (see
        // getStoredFilter).
        context.getSharedPreferences("misstreams", 0).edit().putStringSet("filtro_deportes", new HashSet<String>(set)).putStringSet("filtro_ligas", new HashSet<String>(set2)).putStringSet("filtro_regiones", new HashSet<String>(set3)).putString("filtro_dia", todayDate()).apply();
    }

    public static String todayDate() {
        // Locale.US keeps the digits ASCII. The date follows the default time zone, so filters
        // expire at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Builds the group and league entry for an event. A league filter from the menu is used as is.
     * Otherwise the entry is derived from the description, the country and the sport.
     */
    public static SearchItem buildMatchInfo(final MenuEvent menuEvent) {
        menuEvent.getClass();
        final String title = menuEvent.title;
        final String country = menuEvent.countryEs;
        final NamedValue2 sport = getSport(menuEvent);
        final LeagueFilter leagueFilter = menuEvent.leagueFilter;
        if (leagueFilter != null) {
            return new SearchItem(leagueFilter.key, leagueFilter.name, leagueFilter.group, sport, false, leagueFilter.order);
        }
        final String description = menuEvent.description;
        final String s = StringUtils.trim(menuEvent.country).toString();
        // True when the country is recognised, either because countryEs is present or because the
        // trimmed country maps to a country logo or a country key.
        final boolean b = !StringsKt.isBlank(country) || (!StringsKt.isBlank(s) && (LogoCatalog.countryLogoUrl(s) != null || SportsCatalog.countryFlags.containsKey(SportsCatalog.normalizeKey(s))));
        String substringBefore;
        if (StringUtils.containsString(description, ":", false)) {
            substringBefore = StringUtils.substringBefore(description, ":");
        }
        else if (StringUtils.containsString(description, " – ", false)) {
            substringBefore = StringUtils.substringBefore(description, " – ");
        }
        else if (StringUtils.containsString(description, " - ", false)) {
            substringBefore = StringUtils.substringBefore(description, " - ");
        }
        else if (!StringUtils.isBlank(s) && !b && !SetUtils.setOf(new String[] { "futbol", "tennis", "tenis" }).contains(normalizeText(s))) {
            substringBefore = s;
        }
        else {
            substringBefore = "Otros partidos";
        }
        final String replace = courtSuffixPattern.replaceWith(substringBefore, "");
        final String replace2 = roundSuffixPattern.replaceWith(replace, "");
        String replace3;
        if (sport.label.equals("tenis")) {
            replace3 = surfaceSuffixPattern.replaceWith(replace2, "");
        }
        else {
            replace3 = replace2;
        }
        final String string = StringUtils.trim(replace3).toString();
        String substring;
        if (Checks.equal(string, "Otros partidos")) {
            substring = "Otros partidos";
        }
        else if (b) {
            if (!StringUtils.isBlank(country)) {
                substring = country;
            } else {
                substring = s;
            }
        }
        else if (!sport.label.equals(defaultSport.label)) {
            substring = sport.value;
        } else {
            substring = "Internacional";
        }
        final String league = (!b || Checks.equal(string, "Otros partidos") || StringUtils.isBlank(s)) ? substring : s;
        // For example, group "LaLiga" with country "España" in football gives
        // "futbol|laliga|espana". filterBySelection compares selected leagues against this key.
        final String key = sport.label + '|' + normalizeText(string) + '|' + normalizeText(league);
        String substringBefore2;
        // The display name is the title prefix before ':', cleaned the same way. If that cleans to
        // blank, the group name is used.
        if (!string.equals("Otros partidos") && StringUtils.containsString(title, ":", false)) {
            final String replace4 = roundSuffixPattern.replaceWith(courtSuffixPattern.replaceWith(StringUtils.substringBefore(title, ":"), ""), "");
            String replace5;
            if (sport.label.equals("tenis")) {
                replace5 = surfaceSuffixPattern.replaceWith(replace4, "");
            }
            else {
                replace5 = replace4;
            }
            final String string2 = StringUtils.trim(replace5).toString();
            if (StringUtils.isBlank(string2)) {
                substringBefore2 = string;
            }
            else {
                substringBefore2 = string2;
            }
        }
        else {
            substringBefore2 = string;
        }
        // Order -1 marks a derived entry. Menu-defined leagues above carry their own order.
        return new SearchItem(key, substringBefore2, substring, sport, b && !string.equals("Otros partidos"), -1);
    }

    /**
     * With no sports selected, every league applies. Otherwise, only leagues whose text before the
     * first '|' is a selected sport apply.
     */
    public static Set leaguesForSports(final Set set, final Set set2) {
        if (set.isEmpty()) {
            return set2;
        }
        final ArrayList list = new ArrayList<>();
        for (final Object item : set2) {
            final String s = (String) item;
            if (set.contains(StringUtils.substringBefore(s, "|"))) {
                list.add(s);
            }
        }
        return ListUtils.toSet(list);
    }

    public static String getLiveMode(final Context context, final LiveModeKey liveModeKey) {
        context.getClass();
        // Without a tab key, every event is shown.
        if (liveModeKey == null) {
            return "todos";
        }
        final SharedPreferences stored = context.getSharedPreferences("misstreams", 0);
        final String string = stored.getString("envivo_modo", (String) null);
        String string2;
        // The stored mode counts only if it is a known mode and was saved today.
        if (string != null && liveModes.contains(string) && Checks.equal(stored.getString("envivo_modo_dia", (String) null), todayDate())) {
            string2 = string;
        }
        else {
            string2 = null;
        }
        String value;
        if (string2 != null) {
            value = string2;
        }
        else {
            value = liveModeKey.value;
        }
        return value;
    }

    /**
     * Lowercases, strips accents, collapses whitespace and trims. For example, "  Fútbol   Sala "
     * becomes "futbol sala".
     */
    public static String normalizeText(final String s) {
        s.getClass();
        final String lowerCase = s.toLowerCase(Locale.ROOT);
        lowerCase.getClass();
        final String normalize = Normalizer.normalize(lowerCase, Normalizer.Form.NFD);
        normalize.getClass();
        return StringUtils.trim(whitespacePattern.replaceWith(diacriticsPattern.replaceWith(normalize, ""), " ")).toString();
    }

    public static List filterByMode(final String s, final List list) {
        list.getClass();
        s.getClass();
        if (!s.equals("destacados")) {
            return list;
        }
        final ArrayList filtered = new ArrayList<>();
        for (final Object item : list) {
            final MenuEvent menuEvent = (MenuEvent) item;
            // Only an explicit FALSE hides an event. A null featured flag is kept in "destacados".
            if (Checks.equal(menuEvent.featured, Boolean.FALSE)) {
                continue;
            }
            filtered.add(menuEvent);
        }
        return filtered;
    }

    public static List filterByTags(final List list, final Set set) {
        if (!set.isEmpty()) {
            if (list != null && list.isEmpty()) {
                return list;
            }
            // If no event carries any region, the list is returned unfiltered. Once any event has
            // regions, events without regions are dropped.
            for (final Object candidate : list) {
                if (((MenuEvent) candidate).regions.isEmpty()) {
                    continue;
                }
                final ArrayList filtered = new ArrayList<>();
                for (final Object item : list) {
                    final MenuEvent menuEvent = (MenuEvent) item;
                    final List regions = menuEvent.regions;
                    if (regions.isEmpty()) {
                        continue;
                    }
                    for (final Object region : regions) {
                        if (set.contains((String) region)) {
                            filtered.add(menuEvent);
                            break;
                        }
                    }
                }
                return filtered;
            }
        }
        return list;
    }

    /** Pending refresh of the sport lookup, run by ConfigProvider kind 8 when set. */
    public static volatile app.ui.MethodReference cachedLookup;
}
