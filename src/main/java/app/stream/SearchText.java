/*
 * Matches text without regard to case or accents. normalize lowercases the text, decomposes it to
 * NFD and strips the combining marks. tokenize splits normalized text on whitespace.
 * containsAllTerms checks that every term appears in the normalized join of a list of strings, so
 * the terms must already be normalized, for example by tokenize.
 */
package app.stream;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class SearchText {
    public static final kotlin.text.Regex DIACRITICS = new kotlin.text.Regex("\\p{Mn}+");
    public static final kotlin.text.Regex WHITESPACE = new kotlin.text.Regex("\\s+");

    public static boolean containsAllTerms(ArrayList arrayList, List list) {
        // An empty term list matches nothing, not everything.
        if (arrayList.isEmpty()) {
            return false;
        }
        // The list is joined and normalized once, so "Café" in the list matches the term "cafe".
        String strN = normalize(kotlin.collections.CollectionsKt.joinToString(list, " ", "", "", -1, "...", null));
        if (!arrayList.isEmpty()) {
            for (Object obj : arrayList) {
                if (!kotlin.text.StringsKt.contains(strN, (String) obj, false)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String normalize(String str) {
        str.getClass();
        String lowerCase = str.toLowerCase(Locale.ROOT);
        lowerCase.getClass();
        String strNormalize = Normalizer.normalize(lowerCase, Normalizer.Form.NFD);
        strNormalize.getClass();
        // For example, "Ñandú" is lowercased to "ñandú", NFD splits off the tilde and the accent
        // as marks, and removing them leaves "nandu".
        return DIACRITICS.replace(strNormalize, "");
    }

    public static ArrayList tokenize(String str) {
        String strNormalize = normalize(str);
        Iterable iterableSplit = WHITESPACE.split(strNormalize, 0);
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : iterableSplit) {
            String str2 = (String) obj;
            // Drops blank pieces, such as the empty first piece that splitting " a" produces.
            if (!kotlin.text.StringsKt.isBlank(str2)) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }
}
