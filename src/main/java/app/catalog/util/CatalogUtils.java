/*
 * Bundles stateless helpers whose main shared paths are these: watch history is read from and
 * written to one SharedPreferences JSON array, and saving runs the list through
 * filterDuplicateEntries, which uses buildDedupKey and DomainRouter lookups. The parcel readers
 * all go through readFieldSize and then reset the data position to the field's end.
 * validateObjectHeader yields the end offset that ensureAtEnd compares against. Stream resolution
 * checks cached headers from StreamHelper first, then the token cache in findCachedResponse. The
 * only mutable state here is compatCallEnabled; the token cache belongs to StreamTokenFetcher.
 */
package app.catalog.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import app.util.CollectionUtils;
import app.util.ListUtils;

import app.mirror.tasks.StringUtils;

import android.os.BadParcelableException;

import androidx.media3.datasource.DataSpec;

import app.helpers.TextHelpers;
import app.messages.ErrorMessages;
import app.report.ErrorReporter;
import app.compare.FieldComparator;

import com.google.common.base.Strings;

import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.random.Random;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

import okhttp3.TlsVersion;

import android.util.LruCache;

import org.json.JSONArray;
import org.json.JSONObject;

import app.stream.Channel;
import app.stream.ChannelListAdapter;
import app.stream.DomainRouter;
import app.stream.FollowEntry;
import app.stream.SortComparator;
import app.stream.StreamHelper;
import app.stream.StreamTokenFetcher;


/**
 * Static helpers for watch history, channel ordering, parcel field reading, coroutine plumbing and
 * argument checks. It is also the base of the deep-link action types; onStart and onStop do
 * nothing.
 */
public abstract class CatalogUtils {
    /**
     * Shared by every setGroupFlag call; once a NoSuchMethodError turns it false, it stays false
     * for the process, so later calls below API 29 do nothing.
     */
    public static boolean compatCallEnabled = true;

    /**
     * Loads the "seguir_viendo" history, skipping malformed entries and entries without a vod.
     */
    public static ArrayList loadWatchHistory(Context context) {
        // Reused as the cursor of the second pass, which drops entries with a blank vod.
        int index = 0;
        JSONArray array;
        // A stored value that is not a JSON array falls back to an empty array, so corrupt
        // preferences give an empty history instead of an exception.
        try {
            String stored = context.getSharedPreferences("seguir_viendo", 0).getString("vistos", "[]");
            array = new JSONArray(stored);
        } catch (Exception e) {
            array = new JSONArray();
        }
        IntRange indices = RangesKt.until(0, array.length());
        ArrayList entries = new ArrayList<>();
        Iterator iterator = indices.iterator();
        while (true) {
            IntProgressionIterator indexIterator = (IntProgressionIterator) iterator;
            if (!indexIterator.hasNext()) {
                break;
            }
            // optJSONObject returns null for elements that are not objects, and those become a
            // null entry that is skipped below.
            JSONObject object = array.optJSONObject(indexIterator.nextInt());
            FollowEntry entry;
            if (object != null) {
                String vod = object.optString("vod");
                String serie = TextHelpers.optStringAfter(vod, "serie", object);
                String cartel = object.optString("cartel");
                String nombre = TextHelpers.optStringAfter(cartel, "nombre", object);
                String detalle = object.optString("detalle");
                String titulo = TextHelpers.optStringAfter(detalle, "titulo", object);
                long ts = object.optLong("ts");
                entry = new FollowEntry(ts, vod, serie, cartel, nombre, detalle, titulo);
            } else {
                entry = null;
            }
            if (entry != null) {
                entries.add(entry);
            }
        }
        // Only entries with a non-blank vod are returned, in stored order.
        ArrayList result = new ArrayList<>();
        int size = entries.size();
        while (index < size) {
            Object next = entries.get(index);
            index++;
            if (!StringUtils.isBlank(((FollowEntry) next).vod)) {
                result.add(next);
            }
        }
        return result;
    }

    /**
     * Persists the watched history. Keeps the first 50 entries that survive deduplication plus up to
     * 20 entries that did not survive it, then drops whatever would newly survive outside those 50.
     */
    public static void saveWatchHistory(Context context, List items) {
        // Any exception, including JSONException from put, is rethrown as is through rethrow
        // without being wrapped.
        try {
            JSONArray array = new JSONArray();
            // Entries that survive deduplication split into a head of the first 50 and an
            // overflow; the input order is kept.
            ArrayList deduped = filterDuplicateEntries(context, items);
            HashSet head = CollectionUtils.toHashSet(CollectionUtils.take(deduped, 50));
            HashSet overflow = CollectionUtils.toHashSet(CollectionUtils.drop(deduped, 50));
            ArrayList kept = new ArrayList<>();
            Iterator iterator = items.iterator();
            int extra = 0;
            while (iterator.hasNext()) {
                Object next = iterator.next();
                FollowEntry entry = (FollowEntry) next;
                boolean inHead = head.contains(entry);
                boolean keep = true;
                // Entries outside the head but in the overflow are dropped. Entries that did not
                // survive deduplication are counted, and only the first 20 are kept: extra runs
                // 0..19 for kept ones, so the 21st such entry sees extra == 20 and is dropped.
                if (!inHead) {
                    if (overflow.contains(entry)) {
                        keep = false;
                    } else {
                        int count = extra + 1;
                        if (extra >= 20) {
                            keep = false;
                        }
                        extra = count;
                    }
                }
                if (keep) {
                    kept.add(next);
                }
            }
            // Removing entries can change which entry wins for a series, so deduplication is rerun
            // until every survivor is already in the head. Each round removes at least one element
            // of kept, because survivors are a subset of kept, so the loop ends.
            while (true) {
                ArrayList survivors = filterDuplicateEntries(context, kept);
                ArrayList outsideHead = new ArrayList<>();
                int survivorCount = survivors.size();
                int position = 0;
                while (position < survivorCount) {
                    Object next = survivors.get(position);
                    position++;
                    if (!head.contains((FollowEntry) next)) {
                        outsideHead.add(next);
                    }
                }
                HashSet removable = CollectionUtils.toHashSet(outsideHead);
                // No new survivors outside the head: write every kept entry, including
                // non-surviving ones, and stop.
                if (removable.isEmpty()) {
                    int keptCount = kept.size();
                    int keptIndex = 0;
                    while (keptIndex < keptCount) {
                        Object next = kept.get(keptIndex);
                        keptIndex++;
                        FollowEntry entry = (FollowEntry) next;
                        array.put(new JSONObject().put("vod", entry.vod).put("serie", entry.serie).put("cartel", entry.cartel)
                                .put("nombre", entry.nombre).put("detalle", entry.detalle).put("titulo", entry.titulo).put("ts", entry.ts));
                    }
                    // apply() writes asynchronously; the key and file name match loadWatchHistory.
                    context.getSharedPreferences("seguir_viendo", 0).edit().putString("vistos", array.toString())
                            .apply();
                    return;
                }
                ArrayList remaining = new ArrayList<>();
                int keptCount = kept.size();
                int keptIndex = 0;
                while (keptIndex < keptCount) {
                    Object next = kept.get(keptIndex);
                    keptIndex++;
                    if (!removable.contains((FollowEntry) next)) {
                        remaining.add(next);
                    }
                }
                kept = remaining;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Keeps one entry per series (the one watched most recently) and standalone entries that have
     * a saved position.
     */
    public static ArrayList filterDuplicateEntries(Context context, List items) {
        // First pass: maps a normalized title to the series id that DomainRouter resolves. Only
        // the first entry per title fills the slot, so episodes whose serie does not resolve can
        // still borrow the id through buildDedupKey.
        HashMap map = new HashMap<>();
        for (FollowEntry entry : (List<FollowEntry>) items) {
            if (entry.serie.length() > 0) {
                String vodSeries = DomainRouter.getVodSeries(context, entry.serie);
                if (vodSeries.length() > 0 && !map.containsKey(normalizeTitle(entry))) {
                    map.put(normalizeTitle(entry), vodSeries);
                }
            }
        }
        HashMap map2 = new HashMap<>();
        // Second pass: for each dedup key, keeps the entry with the latest of its own ts and the
        // stored vod timestamp. On a tie the earlier entry in the list stays, because only a
        // strictly greater time replaces it.
        for (FollowEntry entry : (List<FollowEntry>) items) {
            if (entry.serie.length() > 0) {
                String dedupKey = buildDedupKey(context, map, entry);
                FollowEntry previous = (FollowEntry) map2.get(dedupKey);
                if (previous != null) {
                    long ts = entry.ts;
                    if (Math.max(ts, DomainRouter.getVodTimestamp(context, entry.vod)) <= Math.max(previous.ts, DomainRouter.getVodTimestamp(context, previous.vod))) {
                        continue;
                    }
                }
                map2.put(dedupKey, entry);
            }
        }
        // Third pass keeps input order. A standalone entry (empty serie) survives only with a
        // saved position above 0. A series entry survives only if it is the winner for its key,
        // and not when it has no position and is already watched.
        ArrayList arrayList = new ArrayList<>();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            FollowEntry entry = (FollowEntry) next;
            String serie = entry.serie;
            String vod = entry.vod;
            if (serie.length() == 0) {
                if (DomainRouter.getVodPosition(context, vod) <= 0L) {
                    continue;
                }
            } else {
                // The identity comparison (!=) means that equal but distinct objects do not count
                // as the winner.
                if (map2.get(buildDedupKey(context, map, entry)) != entry) {
                    continue;
                }
                if (DomainRouter.getVodPosition(context, vod) <= 0L && DomainRouter.isVodWatched(context, vod)) {
                    continue;
                }
            }
            arrayList.add(next);
        }
        return arrayList;
    }

    /**
     * Prefers the series id for entry.serie, then the id mapped from the normalized title, and
     * otherwise the title itself. The "s:" and "n:" prefixes keep ids and titles from colliding;
     * for example, an unresolved entry named " Foo Bar " gives "n:foo bar".
     */
    public static final String buildDedupKey(Context context, HashMap map, FollowEntry entry) {
        String vodSeries = DomainRouter.getVodSeries(context, entry.serie);
        if (vodSeries.length() == 0) {
            vodSeries = (String) map.get(normalizeTitle(entry));
            if (vodSeries == null) {
                vodSeries = "";
            }
        }
        if (vodSeries.length() > 0) {
            return "s:".concat(vodSeries);
        }
        return "n:".concat(normalizeTitle(entry));
    }

    public static String normalizeTitle(FollowEntry entry) {
        // Uses Locale.ROOT so that lowercasing does not depend on the device language.
        return StringUtils.trim(entry.nombre).toString().toLowerCase(Locale.ROOT);
    }

    public static TlsVersion parseTlsVersion(String javaName) {
        // The switch on hashCode only narrows the candidates; equals confirms the exact string, so
        // a colliding name falls through to the report.
        switch (javaName.hashCode()) {
            case -503070503:
                if (javaName.equals("TLSv1.1")) {
                    return TlsVersion.TLS_1_1;
                }
                break;
            case -503070502:
                if (javaName.equals("TLSv1.2")) {
                    return TlsVersion.TLS_1_2;
                }
                break;
            case -503070501:
                if (javaName.equals("TLSv1.3")) {
                    return TlsVersion.TLS_1_3;
                }
                break;
            case 79201641:
                if (javaName.equals("SSLv3")) {
                    return TlsVersion.SSL_3_0;
                }
                break;
            case 79923350:
                if (javaName.equals("TLSv1")) {
                    return TlsVersion.TLS_1_0;
                }
                break;
        }
        // Unknown names go to ErrorReporter.report, and null is returned if that call returns.
        ErrorReporter.report("Unexpected TLS version: ".concat(javaName));
        return null;
    }

    public static List buildSortedItems(List list) {
        // Channels that all carry an explicit order are sorted by it; otherwise they are sorted by name keys.
        noExplicitOrder: {
            // An empty list skips the explicit-order branch and comes out of the keyed path as an
            // empty list.
            if (!list.isEmpty()) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    // One channel with a negative orden is enough to switch the whole list to
                    // name-based keys.
                    if (((Channel) iterator.next()).orden < 0) {
                        break noExplicitOrder;
                    }
                }
                return CollectionUtils.sortedWith(list, new SortComparator(3));
            }
        }
        ArrayList keyed = new ArrayList<>(ListUtils.collectionSizeOrDefault(list, 10));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Channel channel = (Channel) iterator.next();
            String lowerCase = channel.name.toLowerCase(Locale.ROOT);
            // The name is lowercased, matches of the digit-boundary pattern become spaces, and the
            // result is split on the separator pattern. Blank pieces are discarded, so every word
            // has at least one character.
            String spaced = ChannelListAdapter.digitBoundaryPattern.replace(lowerCase, " ");
            Iterable parts = ChannelListAdapter.slugSeparatorPattern.split(spaced, 0);
            ArrayList words = new ArrayList<>();
            for (Object part : parts) {
                if (!StringUtils.isBlank((String) part)) {
                    words.add(part);
                }
            }
            // First word made only of digits gives the channel number.
            int wordCount = words.size();
            int wordIndex = 0;
            Object numberWord;
            nextWord: while (true) {
                if (wordIndex >= wordCount) {
                    numberWord = null;
                    break;
                }
                numberWord = words.get(wordIndex);
                wordIndex++;
                String word = (String) numberWord;
                for (int i = 0; i < word.length(); i++) {
                    if (!Character.isDigit(word.charAt(i))) {
                        continue nextWord;
                    }
                }
                break;
            }
            String number = (String) numberWord;
            Integer parsed;
            int numericOrder;
            // A number too large for an int makes toIntOrNull return null, so it falls back to 1,
            // the same as a name without any all-digit word.
            if (number != null && (parsed = StringsKt.toIntOrNull(number, 10)) != null) {
                numericOrder = parsed;
            } else {
                numericOrder = 1;
            }
            // The remaining words, without that first number, form the title.
            ArrayList nameWords = new ArrayList<>();
            int size = words.size();
            boolean numberSkipped = false;
            int position = 0;
            while (position < size) {
                Object next = words.get(position);
                position++;
                String word = (String) next;
                boolean skip;
                check: {
                    // Only the first all-digit word is removed. If the words were ["canal", "13",
                    // "hd"], the title is "canal hd" and the number is 13; a second number would
                    // stay in the title.
                    if (!numberSkipped) {
                        int i = 0;
                        while (true) {
                            if (i >= word.length()) {
                                skip = true;
                                numberSkipped = true;
                                break check;
                            }
                            if (!Character.isDigit(word.charAt(i))) {
                                break;
                            }
                            i++;
                        }
                    }
                    skip = false;
                }
                if (!skip) {
                    nameWords.add(next);
                }
            }
            // A limit of -1 means no truncation, so the "..." marker is never added.
            String title = CollectionsKt.joinToString(nameWords, " ", "", "", -1, "...", null);
            int priority = 1;
            // Channels whose cocina is "perelman" or whose seccion is "Exclusivos" (ignoring case)
            // get priority 0 and sort ahead of the rest, which have priority 1.
            if (channel.cocina.equalsIgnoreCase("perelman") || channel.seccion.equalsIgnoreCase("Exclusivos")) {
                priority = 0;
            }
            Triple sortKey = new Triple(priority, title, numericOrder);
            keyed.add(new Pair(channel, sortKey));
        }
        // The Pair carries the Triple key so it is built once per channel; the three
        // FieldComparator selectors are chained by compareBy, and the channels are unwrapped in
        // sorted order.
        Iterable sorted = CollectionUtils.sortedWith(keyed, compareBy(new FieldComparator(6), new FieldComparator(7), new FieldComparator(8)));
        ArrayList ordered = new ArrayList<>(ListUtils.collectionSizeOrDefault(sorted, 10));
        for (Pair pair : (Iterable<Pair>) sorted) {
            ordered.add((Channel) pair.getFirst());
        }
        return ordered;
    }

    public static boolean isAvailable(Channel channel) {
        // An explicit abre value wins over everything else.
        Boolean opens = channel.abre;
        if (opens != null) {
            return opens.booleanValue();
        }
        // Otherwise a channel is available only with a blank estado and either a non-blank url or
        // at least one fallback in respaldos.
        return StringUtils.isBlank(channel.estado) && (!StringUtils.isBlank(channel.url) || !channel.respaldos.isEmpty());
    }

    public static float getOpacityForStatus(Channel channel) {
        String status = channel.estado;
        float opacity = channel.opacidad;
        // A positive opacidad overrides the status but never goes below 0.2; for example, 0.1
        // gives 0.2 and 0.5 stays 0.5.
        if (opacity > 0.0f) {
            return RangesKt.coerceAtLeast(opacity, 0.2f);
        }
        if (status.equals("caido")) {
            return 0.38f;
        }
        if (status.equals("sin_probar")) {
            return 0.62f;
        }
        return 1.0f;
    }

    /** scaleConfigContext under the name GrabadoActivity uses. */
    public static Context wrapContext(Context context) {
        return scaleConfigContext(context);
    }

    /**
     * Caps the font scale at 1.15 and raises small screens to at least 360dp of smallest width.
     */
    public static Context scaleConfigContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // DENSITY_DEVICE_STABLE is the device's default density; if it is not positive, the
        // current density is used instead.
        int targetDensity = DisplayMetrics.DENSITY_DEVICE_STABLE;
        if (targetDensity <= 0) {
            targetDensity = configuration.densityDpi;
        }
        // Converts the smallest width to dp at the stable density. For example, with 480 stable
        // and 480 current and 320dp, the result is 320. Since 320 < 360, the target becomes
        // 480*320/360 = 426, and the widths are rescaled to about 360dp.
        int smallestWidth = (configuration.smallestScreenWidthDp * configuration.densityDpi) / targetDensity;
        // A smallest width of 0 (unknown) leaves the density as it is.
        if (1 <= smallestWidth && smallestWidth < 360) {
            targetDensity = (targetDensity * smallestWidth) / 360;
        }
        boolean densityChanged = targetDensity != configuration.densityDpi;
        boolean fontClamped = configuration.fontScale > 1.15f;
        // Returns the same context when neither density nor font scale needs changing, so no new
        // configuration context is created.
        if (!densityChanged && !fontClamped) {
            return context;
        }
        // Changes a copy, so the original context's configuration is not touched.
        Configuration configuration2 = new Configuration(configuration);
        if (fontClamped) {
            configuration2.fontScale = 1.15f;
        }
        if (densityChanged) {
            configuration2.screenWidthDp = (configuration.screenWidthDp * configuration.densityDpi) / targetDensity;
            configuration2.screenHeightDp = (configuration.screenHeightDp * configuration.densityDpi) / targetDensity;
            configuration2.smallestScreenWidthDp = (configuration.smallestScreenWidthDp * configuration.densityDpi) / targetDensity;
            configuration2.densityDpi = targetDensity;
        }
        return context.createConfigurationContext(configuration2);
    }

    public static final String readFully(Reader reader) {
        try {
            StringWriter stringWriter = new StringWriter();
            char[] buffer = new char[8192];
            // Reads in 8192-character chunks until read returns -1; the reader is not closed here,
            // so closing it is up to the caller.
            for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                stringWriter.write(buffer, 0, read);
            }
            return stringWriter.toString();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static TypedValue resolveThemeAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs = true follows attribute references to the final value; null means the theme
        // does not define the attribute.
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    public static boolean getBooleanThemeAttr(Context context, int attr, boolean defaultValue) {
        TypedValue typedValueResolveThemeAttr = resolveThemeAttr(context, attr);
        // Only a resolved value with type code 18 returns its data (any non-zero value is true); a
        // missing attribute or any other type gives defaultValue.
        return (typedValueResolveThemeAttr == null || typedValueResolveThemeAttr.type != 18) ? defaultValue : typedValueResolveThemeAttr.data != 0;
    }

    public static TypedValue requireThemeAttr(Context context, int attr, String component) {
        TypedValue typedValueResolveThemeAttr = resolveThemeAttr(context, attr);
        if (typedValueResolveThemeAttr != null) {
            return typedValueResolveThemeAttr;
        }
        // The attribute is named through getResourceName, which expects attr to be a valid
        // resource id.
        throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).", component, context.getResources().getResourceName(attr)));
    }


    public static void skipField(Parcel parcel, int header) {
        // Moves past the whole field without reading it; readFieldSize may itself consume an int
        // for the long-size form.
        int field = readFieldSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + field);
    }

    public static void setGroupFlag(ViewGroup viewGroup, boolean enabled) {
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 29 the call is direct. Below that it is attempted once and, after a
        // NoSuchMethodError, disabled through compatCallEnabled.
        if (sdkInt >= 29) {
            viewGroup.suppressLayout(enabled);
        } else if (compatCallEnabled) {
            try {
                viewGroup.suppressLayout(enabled);
            } catch (NoSuchMethodError e) {
                compatCallEnabled = false;
            }
        }
    }

    public static Object[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
        int field = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        // A zero-size field means null and leaves the position where it is.
        if (field == 0) {
            return null;
        }
        Object[] items = parcel.createTypedArray(creator);
        // The position is reset to the field's end, whatever the creator consumed, so the next
        // field is read from the right offset.
        parcel.setDataPosition(dataPosition + field);
        return items;
    }

    public static Set singletonSet(Object obj) {
        return Collections.singleton(obj);
    }

    public static final Map unmodifiableMapCopy(Map map) {
        // One entry gives a singleton map and zero an empty one. Larger maps are copied into a
        // LinkedHashMap, so the iteration order of the source is kept, and wrapped so the copy
        // cannot be modified.
        int size = map.size();
        if (size == 1) {
            Map.Entry entry = (Map.Entry) CollectionUtils.firstElement(map.entrySet());
            return Collections.singletonMap(entry.getKey(), entry.getValue());
        }
        return size != 0 ? Collections.unmodifiableMap(new LinkedHashMap<>(map)) : MapsKt.emptyMap();
    }

    public static String readString(Parcel parcel, int header) {
        int field = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        // Zero size means a null string, as in readTypedArray.
        if (field == 0) {
            return null;
        }
        String string = parcel.readString();
        parcel.setDataPosition(dataPosition + field);
        return string;
    }

    /**
     * For example, from 100x200 to 50x50 the ratios are 0.5 and 0.25: ordinal 0 takes 0.5, so the
     * image covers the target, and ordinal 1 takes 0.25, so it fits inside.
     */
    public static final double computeFitScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight, coil.size.Scale scaleType) {
        double widthRatio = (double) dstWidth / srcWidth;
        double heightRatio = (double) dstHeight / srcHeight;
        int ordinal = scaleType.ordinal();
        if (ordinal == 0) {
            return Math.max(widthRatio, heightRatio);
        }
        if (ordinal == 1) {
            return Math.min(widthRatio, heightRatio);
        }
        // Any other scale ordinal is an unhandled case and throws.
        throw new NoWhenBranchMatchedException();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        // Both the boolean and the int field must be exactly 4 bytes; any other size throws
        // BadParcelableException before anything is read.
        enforceParcelSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static int readInt(Parcel parcel, int header) {
        enforceParcelSize(parcel, header, 4);
        return parcel.readInt();
    }

    public static final String randomRangeMessage(Number number, Number number2) {
        // The half-open "[a, b)" notation means the upper bound is excluded.
        return "Random range is empty: [" + number + ", " + number2 + ").";
    }

    /**
     * The same lookup order as resolveStream applies. Cached headers keep the original uri, a
     * cached token rewrites both the uri and the headers, and otherwise the request is returned
     * unchanged.
     */
    public static DataSpec resolveUri(DataSpec request) {
        Uri uri = request.uri;
        String string = uri.toString();
        Map cachedHeaders = StreamHelper.resolveCachedHeaders(string);
        if (cachedHeaders != null) {
            return request.withRequestHeaders(cachedHeaders);
        }
        String string2 = uri.toString();
        StreamTokenFetcher cachedResponse = findCachedResponse(string2);
        if (cachedResponse == null) {
            return request;
        }
        return request.withUri(Uri.parse(cachedResponse.buildUrl())).withRequestHeaders((Map) cachedResponse.headers);
    }

    public static int readFieldSize(Parcel parcel, int header) {
        // When the upper 16 bits of the header are all set, the size is the next int in the
        // parcel, which is consumed. Otherwise the size is the upper 16 bits; for example, header
        // 0x00080003 gives 8.
        return (header & (-65536)) != -65536 ? (header >> 16) & 65535 : parcel.readInt();
    }

    /**
     * Returns the first position in [pos, limit) whose class matches !invert. The class covers
     * control characters except tab, characters at 127 or above, digits, ASCII letters and ':'.
     * For " 12:30" from 0 with invert false the result is 1; if nothing matches, it returns limit.
     */
    public static int skipDelimiters(String input, int pos, int limit, boolean invert) {
        while (pos < limit) {
            char c = input.charAt(pos);
            if ((((c < ' ' && c != '\t') || c >= 127 || ('0' <= c && c < ':') || (('a' <= c && c < '{') || (('A' <= c && c < '[') || c == ':'))) ? true : false) == (!invert)) {
                return pos;
            }
            pos++;
        }
        return limit;
    }


    public static void ensureAtEnd(Parcel parcel, int end) {
        // Any difference, fewer or more bytes read than declared, fails with
        // BadParcelableException.
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException(new StringBuilder(37).append("Overread allowed size end=")
                    .append(end).toString());
        }
    }

    /**
     * Gives the last value reached by stepping from start toward end. Remainders are made
     * non-negative so negative bounds work. For example, (1, 9, 3): 9 mod 3 = 0, 1 mod 3 = 1, diff
     * = -1 → 2, so the result is 9 - 2 = 7, the last of 1, 4, 7.
     */
    public static final int progressionLastElement(int start, int end, int step) {
        if (step > 0) {
            if (start < end) {
                int endMod = end % step;
                int endRemainder = endMod < 0 ? endMod + step : endMod;
                int startMod = start % step;
                int diff = (endRemainder - (startMod < 0 ? startMod + step : startMod)) % step;
                return end - (diff < 0 ? diff + step : diff);
            }
        } else {
            // Step zero is reported and gives 0 if the report returns; an empty progression (start
            // past end in the step's direction) returns end.
            if (step >= 0) {
                ErrorReporter.report("Step is zero.");
                return 0;
            }
            // The mirror case for negative steps: (10, 1, -3) gives 1, the last of 10, 7, 4, 1.
            if (start > end) {
                int positiveStep = -step;
                int startMod = start % positiveStep;
                int startRemainder = startMod < 0 ? startMod + positiveStep : startMod;
                int endMod = end % positiveStep;
                int diff = (startRemainder - (endMod < 0 ? endMod + positiveStep : endMod)) % positiveStep;
                return (diff < 0 ? diff + positiveStep : diff) + end;
            }
        }
        return end;
    }

    public static Continuation intercepted(Continuation continuation) {
        // Suspend-lambda continuations compute their intercepted form once and then reuse it.
        return IntrinsicsKt.intercepted(continuation);
    }

    /**
     * Turns the inclusive range into nextInt's exclusive upper bound, so 5..9 becomes nextInt(5,
     * 10).
     */
    public static final int randomIn(IntRange range) {
        if (!range.isEmpty()) {
            int last = range.getLast();
            int first = range.getFirst();
            // When last is Integer.MAX_VALUE, the bound cannot be raised, so the window shifts
            // down one and the result is shifted back up. For MAX-1..MAX this draws MAX-2 or MAX-1
            // and adds 1.
            if (last < Integer.MAX_VALUE) {
                last++;
                return Random.Default.nextInt(first, last);
            }
            if (first > Integer.MIN_VALUE) {
                first--;
                return Random.Default.nextInt(first, last) + 1;
            }
            // Only the full int range reaches here, and there a plain nextInt() covers every
            // value.
            return Random.Default.nextInt();
        }
        // An empty range is reported and gives 0 if the report returns.
        ErrorMessages.report(range, "Cannot get random in empty range: ");
        return 0;
    }


    public static final MatchResult matchFrom(Matcher matcher, int from, CharSequence input) {
        // The Java matcher only checks that a match exists; the MatchResult comes from a Kotlin
        // Regex built from the same pattern, run on input from the same offset.
        if (!matcher.find(from)) {
            return null;
        }
        return new kotlin.text.Regex(matcher.pattern()).find(input, from);
    }

    public static final List unmodifiableListCopy(List list) {
        int size = list.size();
        // Like unmodifiableMapCopy: empty and single-element lists use the shared compact forms,
        // and larger lists are copied before wrapping.
        if (size != 0) {
            if (size != 1) {
                return Collections.unmodifiableList(new ArrayList<>(list));
            }
            return Collections.singletonList(CollectionUtils.first(list));
        }
        return CollectionsKt.emptyList();
    }

    /**
     * Returns the playable url with its headers, from cached headers or a cached token.
     */
    public static Pair resolveStream(String url) {
        Map headers = StreamHelper.resolveCachedHeaders(url);
        if (headers != null) {
            return new Pair(url, headers);
        }
        StreamTokenFetcher fetcher = findCachedResponse(url);
        if (fetcher != null) {
            String resolvedUrl = fetcher.buildUrl();
            Object fetcherHeaders = fetcher.headers;
            return new Pair(resolvedUrl, fetcherHeaders);
        }
        // Without any cache hit the url is returned unchanged with no headers, so callers always
        // get a non-null pair.
        return new Pair(url, MapsKt.emptyMap());
    }

    public static String badPositionIndex(String desc, int index, int size) {
        // A negative index is checked first; a non-negative index with a valid size is reported as
        // too large.
        if (index < 0) {
            return Strings.lenientFormat("%s (%s) must not be negative", desc, index);
        }
        if (size >= 0) {
            return Strings.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
        // A negative size is a caller error of its own; it is reported and null is returned if the
        // report returns.
        ErrorReporter.report(TextHelpers.withNumber("negative size: ", size));
        return null;
    }

    public static int validateObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readFieldSize(parcel, header);
        int start = parcel.dataPosition();
        // The cast keeps the low 16 bits of the header, which must equal the fixed object id; the
        // size comes from the upper bits or the following int.
        if ((char) header != '\u4f45') {
            String hex;
            throw new BadParcelableException((hex = String.valueOf(Integer.toHexString(header))).length() != 0
                    ? "Expected object header. Got 0x".concat(hex) : new String("Expected object header. Got 0x"));
        }
        // end < start catches int overflow of start + size; end beyond dataSize catches a size
        // larger than the parcel. The returned end can be passed to ensureAtEnd once the object's
        // fields are read.
        int end = size + start;
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException(new StringBuilder(54).append("Size read is invalid start=")
                    .append(start).append(" end=").append(end).toString());
        }
        return end;
    }


    public static void enforceParcelSize(Parcel parcel, int header, int expected) {
        int size = readFieldSize(parcel, header);
        if (size != expected) {
            String hex = Integer.toHexString(size);
            // The capacity is only a size hint for the builder; the message always includes the
            // decimal and the hex size.
            int capacity = String.valueOf(hex).length() + 46;
            String message = new StringBuilder(capacity).append("Expected size ").append(expected).append(" got ").append(size)
                    .append(" (0x").append(hex).append(")").toString();
            throw new BadParcelableException(message);
        }
    }

    public static void checkArgument(long value, String template, boolean expression) {
        if (expression) {
            return;
        }
        // The template is filled with value through lenientFormat; for example, "bad (%s)" with 7
        // gives "bad (7)".
        ErrorReporter.report(Strings.lenientFormat(template, value));
    }

    public static void checkElementIndex(int index, int size) {
        // The valid range is 0 <= index < size; for example, index 5 with size 5 fails with "index
        // (5) must be less than size (5)".
        if (index >= 0 && index < size) {
            return;
        }
        String message;
        if (index >= 0) {
            // A negative size is reported as the caller's error instead of throwing
            // IndexOutOfBoundsException.
            if (size < 0) {
                ErrorReporter.report(TextHelpers.withNumber("negative size: ", size));
                return;
            }
            message = Strings.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
        } else {
            message = Strings.lenientFormat("%s (%s) must not be negative", "index", index);
        }
        throw new IndexOutOfBoundsException(message);
    }

    public static void checkPositionIndex(int index, int size) {
        // Unlike checkElementIndex, index == size is allowed, since a position may sit just after
        // the last element.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex("index", index, size));
        }
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            // The message blames the first bad value: start if it lies outside [0, size], then end
            // if it lies outside [0, size], and otherwise end being smaller than start.
            throw new IndexOutOfBoundsException(start >= 0 && start <= size
                    ? end >= 0 && end <= size
                    ? Strings.lenientFormat("end index (%s) must not be less than start index (%s)", Integer.valueOf(end),
                    Integer.valueOf(start)) : badPositionIndex("end index", end, size) : badPositionIndex("start index", start, size));
        }
    }

    public static int checkedAdd(int a, int b) {
        // Adding in long cannot overflow, and a mismatch after narrowing shows int overflow; for
        // example, MAX_VALUE + 1 gives 2147483648, which casts to -2147483648.
        long sum = (long) a + b;
        int result = (int) sum;
        if (sum != result) {
            throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
        }
        return result;
    }

    public static Comparator compareBy(Function1... selectors) {
        // At least one selector is required; with none, the failure is reported and null is
        // returned if the report returns.
        if (selectors.length > 0) {
            return ComparisonsKt.compareBy(selectors);
        }
        ErrorReporter.report("Failed requirement.");
        return null;
    }

    public static int compareValues(Comparable first, Comparable second) {
        // The identity check also covers both values being null; otherwise null sorts before any
        // value.
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    public static Continuation createCoroutine(Object receiver, Continuation completion, Function2 block) {
        // Suspend lambdas create their own continuation; other blocks are wrapped by the runtime.
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    public static Parcelable readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
        int field = readFieldSize(parcel, header);
        int dataPosition = parcel.dataPosition();
        // A zero-size field means null and no creator call.
        if (field == 0) {
            return null;
        }
        Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
        // The position is reset to the field's end, as in readTypedArray, so a creator that reads
        // less or more does not shift later fields.
        parcel.setDataPosition(dataPosition + field);
        return parcelable;
    }

    /**
     * Returns the cached token for the url (ignoring query and fragment), refreshing it once it is stale.
     */
    public static StreamTokenFetcher findCachedResponse(String url) {
        LruCache cache = StreamTokenFetcher.cache;
        StreamTokenFetcher fetcher;
        synchronized (cache) {
            fetcher = (StreamTokenFetcher) cache.get(StringsKt.substringBefore(StringsKt.substringBefore(url, '#', url), '?', StringsKt.substringBefore(url, '#', url)));
        }
        if (fetcher != null) {
            // Locking on the fetcher keeps concurrent callers from refreshing the same token at
            // once; the cache lock is released before this.
            synchronized (fetcher) {
                long now = SystemClock.uptimeMillis();
                long elapsed = now - fetcher.lastRefreshAt;
                // The lifetime is expiresAt - issuedAt, in seconds, with a minimum of 10; for
                // example, 100 and 160 give 60 s before a refresh is tried.
                int lifetime = fetcher.expiresAt - fetcher.issuedAt;
                // While a retry backoff is active (now < retryAfter), the current entry is
                // returned even if stale.
                if (elapsed < (lifetime < 10 ? 10 : lifetime) * 1000L || now < fetcher.retryAfter) {
                    return fetcher;
                }
                // A refresh code of 0 or less sets a 3 s backoff; the fetcher is returned either
                // way, so callers may still get a stale token.
                if (fetcher.refresh().code <= 0) {
                    fetcher.retryAfter = now + 3000;
                }
            }
            return fetcher;
        }
        return null;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave a method that does not declare it. The
        // RuntimeException return type lets callers write throw rethrow(t) so the catch block ends
        // there.
        throw (T) thrown;
    }

    /** Null-safe natural order (nulls first), as the comparators of SortComparator use it. */
    public static int compareNullable(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }

    /** buildSortedItems under the name CanalActivity calls. */
    public static List sortChannels(List list) {
        return buildSortedItems(list);
    }
}
