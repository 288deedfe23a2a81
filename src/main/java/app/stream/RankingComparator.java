/*
 * Orders items for sorting in one of two ways, chosen by mode. Mode 0 orders NamedValue2 items by
 * the size of the list stored under their label, largest first. Any other mode orders Channel
 * items by the integer stored under their id, smallest first. For example, with counts {x: three
 * entries, y: one entry}, x sorts before y in mode 0.
 */
package app.stream;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public final class RankingComparator implements Comparator {

    public final int mode;
    public final LinkedHashMap counts;

    public RankingComparator(LinkedHashMap linkedHashMap, int i) {
        this.mode = i;
        this.counts = linkedHashMap;
    }

    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        switch (this.mode) {
            case 0:
                Integer numValueOf = 0;
                // b's count is taken first, which reverses the order to descending. A label
                // missing from counts counts as 0 and sorts last.
                List list = (List) this.counts.get(((NamedValue2) b).label);
                Integer num = list != null ? Integer.valueOf(list.size()) : numValueOf;
                List list2 = (List) this.counts.get(((NamedValue2) a).label);
                if (list2 != null) {
                    numValueOf = Integer.valueOf(list2.size());
                }
                return kotlin.comparisons.ComparisonsKt.compareValues(num, numValueOf);
            default:
                // An id missing from counts counts as Integer.MAX_VALUE, so unranked channels sort
                // after every ranked one.
                Integer numValueOf2 = Integer.MAX_VALUE;
                Integer num2 = (Integer) this.counts.get(((Channel) a).id);
                Integer numValueOf3 = num2 != null ? Integer.valueOf(num2.intValue()) : numValueOf2;
                Integer num3 = (Integer) this.counts.get(((Channel) b).id);
                if (num3 != null) {
                    numValueOf2 = Integer.valueOf(num3.intValue());
                }
                return kotlin.comparisons.ComparisonsKt.compareValues(numValueOf3, numValueOf2);
        }
    }
}
