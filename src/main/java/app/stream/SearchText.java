package app.stream;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class SearchText {
    public static final v7.i_2 DIACRITICS = new v7.i_2("\\p{Mn}+");
    public static final v7.i_2 WHITESPACE = new v7.i_2("\\s+");

    /**
     * Terms are compared as given, so pass tokenize output. An empty term list returns false
     * instead of matching everything.
     */
    public static boolean containsAllTerms(ArrayList arrayList, List list) {
        if (arrayList.isEmpty()) {
            return false;
        }
        String strN = normalize(b7.j_2.Q0(list, " ", null, null, null, 62));
        if (!arrayList.isEmpty()) {
            for (Object obj : arrayList) {
                if (!v7.k_2.m0(strN, (String) obj, false)) {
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
        // NFD splits letters such as "ó" into a base letter and a combining mark. DIACRITICS
        // matches those \p{Mn} marks, so "Canción" becomes "cancion".
        String strNormalize = Normalizer.normalize(lowerCase, Normalizer.Form.NFD);
        strNormalize.getClass();
        return DIACRITICS.e(strNormalize, "");
    }

    public static ArrayList tokenize(String str) {
        String strNormalize = normalize(str);
        Iterable iterableSplit = WHITESPACE.g(strNormalize);
        ArrayList arrayList = new ArrayList<>();
        for (Object obj : iterableSplit) {
            String str2 = (String) obj;
            if (!v7.k_2.w0(str2)) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }
}
