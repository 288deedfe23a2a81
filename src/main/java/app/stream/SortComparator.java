/*
 * Packs many orderings into one Comparator, choosing by the kind fixed at construction: 23
 * numbered kinds plus a default. Each kind casts both arguments to the type it expects and hands
 * the two derived keys to CatalogUtils.compareNullable, so a mismatched element type fails with
 * ClassCastException at sort time. Kinds that pass the second argument first give descending
 * order. Checked exceptions from JSON reads are rethrown unchecked through sneakyThrow.
 */
package app.stream;

import app.catalog.util.CatalogUtils;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import kotlin.Pair;

import java.io.File;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONObject;
import app.mirror.tasks.StringExt;

public final class SortComparator implements Comparator {
    public final int kind;

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        try {
            switch (this.kind) {
                case 0:
                    // Kind 0 orders files by name ascending; kind 1 swaps the arguments for
                    // descending order.
                    return CatalogUtils.compareNullable(((File) obj).getName(), ((File) obj2).getName());
                case 1:
                    return CatalogUtils.compareNullable(((File) obj2).getName(), ((File) obj).getName());
                case 2:
                    return CatalogUtils.compareNullable(((TimedEntry) obj).timestamp, ((TimedEntry) obj2).timestamp);
                case 3:
                    // Kinds 2 through 5 each order ascending by a single field.
                    return CatalogUtils.compareNullable(((Channel) obj).orden, ((Channel) obj2).orden);
                case 4:
                    return CatalogUtils.compareNullable(((NamedValue) obj).index, ((NamedValue) obj2).index);
                case 5:
                    return CatalogUtils.compareNullable(((MenuEvent) obj).caja, ((MenuEvent) obj2).caja);
                case 6: {
                    Map.Entry entry = (Map.Entry) obj;
                    // Each map entry is ranked by the group order SportFilters gives for its key
                    // and item list.
                    Integer groupOrder = SportFilters.groupOrder((String) entry.getKey(), (List) entry.getValue());
                    Map.Entry otherEntry = (Map.Entry) obj2;
                    return CatalogUtils.compareNullable(groupOrder, SportFilters.groupOrder((String) otherEntry.getKey(), (List) otherEntry.getValue()));
                }
                case 7: {
                    // Compares the groups by the smallest sort key among their items.
                    Iterator iterator = ((Iterable) ((Map.Entry) obj).getValue()).iterator();
                    // An empty group throws NoSuchElementException, so every group must hold at
                    // least one item.
                    if (!iterator.hasNext()) {
                        throw new NoSuchElementException();
                    }
                    // Linear scan for the smallest sortKey; keys 5, 2 and 9 give 2.
                    Comparable firstMin = ((SearchItem) iterator.next()).sortKey;
                    while (iterator.hasNext()) {
                        Comparable candidate = ((SearchItem) iterator.next()).sortKey;
                        if (firstMin.compareTo(candidate) > 0) {
                            firstMin = candidate;
                        }
                    }
                    Iterator otherIterator = ((Iterable) ((Map.Entry) obj2).getValue()).iterator();
                    if (!otherIterator.hasNext()) {
                        throw new NoSuchElementException();
                    }
                    Comparable secondMin = ((SearchItem) otherIterator.next()).sortKey;
                    while (otherIterator.hasNext()) {
                        Comparable candidate = ((SearchItem) otherIterator.next()).sortKey;
                        if (secondMin.compareTo(candidate) > 0) {
                            secondMin = candidate;
                        }
                    }
                    return CatalogUtils.compareNullable(firstMin, secondMin);
                }
                case 8:
                    // Kind 8 compares single items by the same sortKey that kind 7 uses for
                    // groups.
                    return CatalogUtils.compareNullable(((SearchItem) obj).sortKey, ((SearchItem) obj2).sortKey);
                case 9: {
                    SearchItem searchItem = (SearchItem) obj;
                    NamedValue2 defaultSport = SportFilters.defaultSport;
                    // Names are compared after normalizeText, so any difference it removes does
                    // not affect the order.
                    return CatalogUtils.compareNullable(SportFilters.normalizeText(searchItem.name), SportFilters.normalizeText(((SearchItem) obj2).name));
                }
                case 10:
                    // The arguments are swapped, so recordings with later dates come first.
                    return CatalogUtils.compareNullable(((Recording) obj2).date, ((Recording) obj).date);
                case 11:
                    // Orders by the part number parsed from each title.
                    return CatalogUtils.compareNullable(MatchFormatter.parseParteNumber(((Recording2) obj).title), MatchFormatter.parseParteNumber(((Recording2) obj2).title));
                case 12: {
                    String firstName = ((MediaCodecInfo) obj).name;
                    // A codec counts as hardware unless its name starts with c2.android or
                    // OMX.google; software maps to 0 and hardware to 1, so an ascending sort lists
                    // software codecs first. Kind 16 repeats this rule.
                    boolean firstHardware = !StringExt.startsWith(firstName, "c2.android", false) && !StringExt.startsWith(firstName, "OMX.google", false);
                    String secondName = ((MediaCodecInfo) obj2).name;
                    boolean secondHardware = !StringExt.startsWith(secondName, "c2.android", false) && !StringExt.startsWith(secondName, "OMX.google", false);
                    return CatalogUtils.compareNullable(Integer.valueOf(firstHardware ? 1 : 0), Integer.valueOf(secondHardware ? 1 : 0));
                }
                case 13:
                    // The arguments are swapped, giving descending order by the Integer in each
                    // pair's second slot.
                    return CatalogUtils.compareNullable((Integer) ((Pair) obj2).getSecond(), (Integer) ((Pair) obj).getSecond());
                case 14:
                    return CatalogUtils.compareNullable(((ItemData) obj).item.order, ((ItemData) obj2).item.order);
                case 15: {
                    boolean secondNotSpanish = !StringExt.startsWith(((KeyValuePair) obj2).key, "es", false);
                    boolean firstNotSpanish = !StringExt.startsWith(((KeyValuePair) obj).key, "es", false);
                    // The flags compare false before true, so keys starting with es sort ahead of
                    // the rest; kind 17 gives the same order.
                    return CatalogUtils.compareNullable(firstNotSpanish, secondNotSpanish);
                }
                case 16: {
                    String firstName = ((MediaCodecInfo) obj).name;
                    boolean firstHardware = !StringExt.startsWith(firstName, "c2.android", false) && !StringExt.startsWith(firstName, "OMX.google", false);
                    String secondName = ((MediaCodecInfo) obj2).name;
                    boolean secondHardware = !StringExt.startsWith(secondName, "c2.android", false) && !StringExt.startsWith(secondName, "OMX.google", false);
                    return CatalogUtils.compareNullable(Integer.valueOf(firstHardware ? 1 : 0), Integer.valueOf(secondHardware ? 1 : 0));
                }
                case 17:
                    return CatalogUtils.compareNullable(Boolean.valueOf(!StringExt.startsWith(((KeyValuePair) obj).key, "es", false)), Boolean.valueOf(!StringExt.startsWith(((KeyValuePair) obj2).key, "es", false)));
                case 18:
                    // Kind 18 repeats kind 4.
                    return CatalogUtils.compareNullable(((NamedValue) obj).index, ((NamedValue) obj2).index);
                case 19:
                    // Available doors map to 0 and others to 1, so available ones come first.
                    return CatalogUtils.compareNullable(DoorRetryTracker.isDoorAvailable((String) obj) ? 0 : 1, DoorRetryTracker.isDoorAvailable((String) obj2) ? 0 : 1);
                case 20:
                    // Ascending by the Long in each pair's first slot.
                    return CatalogUtils.compareNullable((Long) ((Pair) obj).getFirst(), (Long) ((Pair) obj2).getFirst());
                case 21:
                    // Arguments are swapped, giving descending ts.
                    return CatalogUtils.compareNullable(((FollowEntry) obj2).ts, ((FollowEntry) obj).ts);
                case 22: {
                    // Entries on vetoed servers weigh 2 and backups weigh 1, so preferred entries sort first.
                    JSONObject jSONObject = (JSONObject) obj;
                    // A missing servidor or respaldo key throws JSONException, which is rethrown
                    // unchecked below.
                    int i = com.dorvaro.mirror.DirectoClient.vetoCodes.contains(Integer.valueOf(jSONObject.getInt("servidor"))) ? 2 : 0;
                    // Scores range from 0 to 3: a vetoed backup scores 3, a vetoed non-backup 2, a
                    // non-vetoed backup 1, and neither 0.
                    Integer first = (jSONObject.getBoolean("respaldo") ? 1 : 0) + i;
                    JSONObject jSONObject2 = (JSONObject) obj2;
                    int i2 = com.dorvaro.mirror.DirectoClient.vetoCodes.contains(Integer.valueOf(jSONObject2.getInt("servidor"))) ? 2 : 0;
                    return CatalogUtils.compareNullable(first, Integer.valueOf((jSONObject2.getBoolean("respaldo") ? 1 : 0) + i2));
                }
                default: {
                    List order = com.dorvaro.mirror.DirectoClient.serialNumbers;
                    // Ranks by the position of srv in serialNumbers, and a value missing from the
                    // list gets -1, so it sorts before every listed one. With the list [7, 3], srv
                    // 9 ranks -1, srv 7 ranks 0 and srv 3 ranks 1.
                    int indexOf = order.indexOf(((JSONObject) obj).getInt("srv"));
                    int otherIndexOf = order.indexOf(((JSONObject) obj2).getInt("srv"));
                    return CatalogUtils.compareNullable(Integer.valueOf(indexOf), Integer.valueOf(otherIndexOf));
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * kind is fixed at construction, and every value above 22 falls to the default case.
     */
    public SortComparator(int kind) {
        this.kind = kind;
    }

    // Rethrows checked JSON exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
