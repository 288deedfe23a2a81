/*
 * Turns a free-form channel title into a logo drawable id. findLogoRes first normalizes the title
 * and tries it as an exact key of channelLogos. It then picks the longest key that begins the
 * title and is followed by a space, and returns playLogoRes when nothing matches. isPlayLogo lets
 * callers tell that fallback apart, while defaultLogo and logoResFor are aliases of the field and
 * the method. All members are static, and no state changes between calls.
 */
package app.stream;

import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Logos conocidos por nombre. */
public abstract class ChannelLogos {
    public static final int playLogoRes = R.drawable.ic_logo_play;
    /** playLogoRes under the name the channel screen uses. */
    public static final int defaultLogo = playLogoRes;
    /**
     * Keys must already be in the form findLogoRes builds (lowercase, trimmed, single spaces), or
     * they can never match. Accented and plain spellings are listed separately, and so are
     * alternate names such as the dsports and directv sports pairs, because normalization keeps
     * accents and does no aliasing. The map is typed as Object, so each read casts it to Map.
     */
    public static final Object channelLogos = kotlin.collections.MapsKt.mapOf(new kotlin.Pair("espn", Integer.valueOf(R.drawable.ic_logo_espn)), new kotlin.Pair("espn 2", Integer.valueOf(R.drawable.ic_logo_espn_2)), new kotlin.Pair("espn 3", Integer.valueOf(R.drawable.ic_logo_espn_3)), new kotlin.Pair("espn 4", Integer.valueOf(R.drawable.ic_logo_espn_4)), new kotlin.Pair("espn 5", Integer.valueOf(R.drawable.ic_logo_espn_5)), new kotlin.Pair("espn 6", Integer.valueOf(R.drawable.ic_logo_espn_6)), new kotlin.Pair("espn 7", Integer.valueOf(R.drawable.ic_logo_espn_7)), new kotlin.Pair("espn u", Integer.valueOf(R.drawable.ic_logo_espn_u)), new kotlin.Pair("espn deportes", Integer.valueOf(R.drawable.ic_logo_espn_deportes)), new kotlin.Pair("espn premium", Integer.valueOf(R.drawable.ic_logo_espn_premium)), new kotlin.Pair("espn 1 nl", Integer.valueOf(R.drawable.ic_logo_espn_1_nl)), new kotlin.Pair("espn 2 nl", Integer.valueOf(R.drawable.ic_logo_espn_2_nl)), new kotlin.Pair("espn 3 nl", Integer.valueOf(R.drawable.ic_logo_espn_3_nl)), new kotlin.Pair("fox sports", Integer.valueOf(R.drawable.ic_logo_fox_sports)), new kotlin.Pair("fox sports 1", Integer.valueOf(R.drawable.ic_logo_fox_sports_1)), new kotlin.Pair("fox sports 2", Integer.valueOf(R.drawable.ic_logo_fox_sports_2)), new kotlin.Pair("fox sports 3", Integer.valueOf(R.drawable.ic_logo_fox_sports_3)), new kotlin.Pair("fox sports premium", Integer.valueOf(R.drawable.ic_logo_fox_sports_premium)), new kotlin.Pair("fox deportes", Integer.valueOf(R.drawable.ic_logo_fox_deportes)), new kotlin.Pair("dsports", Integer.valueOf(R.drawable.ic_logo_dsports)), new kotlin.Pair("directv sports", Integer.valueOf(R.drawable.ic_logo_dsports)), new kotlin.Pair("dsports 2", Integer.valueOf(R.drawable.ic_logo_dsports_2)), new kotlin.Pair("directv sports 2", Integer.valueOf(R.drawable.ic_logo_dsports_2)), new kotlin.Pair("dsports plus", Integer.valueOf(R.drawable.ic_logo_dsports_plus)), new kotlin.Pair("dsports +", Integer.valueOf(R.drawable.ic_logo_dsports_plus)), new kotlin.Pair("directv sports plus", Integer.valueOf(R.drawable.ic_logo_dsports_plus)), new kotlin.Pair("américa televisión", Integer.valueOf(R.drawable.ic_logo_america_television)), new kotlin.Pair("america television", Integer.valueOf(R.drawable.ic_logo_america_television)), new kotlin.Pair("azteca 7", Integer.valueOf(R.drawable.ic_logo_azteca_7)), new kotlin.Pair("azteca internacional", Integer.valueOf(R.drawable.ic_logo_azteca_internacional)), new kotlin.Pair("canal 5", Integer.valueOf(R.drawable.ic_logo_canal_5)), new kotlin.Pair("bein sports", Integer.valueOf(R.drawable.ic_logo_bein_sports_espanol)), new kotlin.Pair("bein sports español", Integer.valueOf(R.drawable.ic_logo_bein_sports_espanol)), new kotlin.Pair("bein sports espanol", Integer.valueOf(R.drawable.ic_logo_bein_sports_espanol)), new kotlin.Pair("bein sports xtra", Integer.valueOf(R.drawable.ic_logo_bein_sports_xtra_espanol)), new kotlin.Pair("bein sports xtra español", Integer.valueOf(R.drawable.ic_logo_bein_sports_xtra_espanol)), new kotlin.Pair("bein sports xtra espanol", Integer.valueOf(R.drawable.ic_logo_bein_sports_xtra_espanol)), new kotlin.Pair("tnt", Integer.valueOf(R.drawable.ic_logo_tnt)), new kotlin.Pair("tnt novelas", Integer.valueOf(R.drawable.ic_logo_tnt_novelas)), new kotlin.Pair("tnt series", Integer.valueOf(R.drawable.ic_logo_tnt_series)), new kotlin.Pair("tnt sports", Integer.valueOf(R.drawable.ic_logo_tnt_sports_argentina)), new kotlin.Pair("tnt sports 1", Integer.valueOf(R.drawable.ic_logo_tnt_sports_1)), new kotlin.Pair("tnt sports 2", Integer.valueOf(R.drawable.ic_logo_tnt_sports_2)), new kotlin.Pair("tnt sports 3", Integer.valueOf(R.drawable.ic_logo_tnt_sports_3)), new kotlin.Pair("tnt sports 4", Integer.valueOf(R.drawable.ic_logo_tnt_sports_4)));

    /** ¿Es el logo de reemplazo de canales? */
    public static boolean isPlayLogo(int logoRes) {
        // No key of channelLogos points to the replacement drawable, so true here means
        // findLogoRes found no match for the name.
        return logoRes == playLogoRes;
    }

    /** Logo más probable según el nombre, o el de reemplazo si no se conoce. */
    public static int findLogoRes(String name) {
        // Throws NullPointerException when name is null.
        name.getClass();
        // Keeps the text before the first character 183, then the text before the first '|', then
        // trims and lowercases with Locale.ROOT; either cut is skipped when its delimiter is
        // absent. Example: "ESPN 2 | HD" becomes "ESPN 2 " and then "espn 2".
        String lowerCase = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.substringBefore(kotlin.text.StringsKt.substringBefore(name, (char) 183, name), '|', kotlin.text.StringsKt.substringBefore(name, (char) 183, name))).toString().toLowerCase(Locale.ROOT);
        lowerCase.getClass();
        // Runs of whitespace collapse into one space, so "Fox   Sports 1" looks up the key "fox
        // sports 1". The pattern is compiled anew on every call.
        Pattern compile = Pattern.compile("\\s+");
        compile.getClass();
        Matcher matcher = compile.matcher(lowerCase);
        String replaceAll = matcher.replaceAll(" ");
        replaceAll.getClass();
        Object obj = channelLogos;
        // An exact key wins outright, before any prefix search.
        Integer num = (Integer) ((Map) obj).get(replaceAll);
        if (num != null) {
            return num.intValue();
        }
        Iterable iterable = ((Map) obj).entrySet();
        ArrayList arrayList = new ArrayList();
        for (Object obj2 : iterable) {
            // Appending a space makes a key match only at a word boundary: "espn 2 hd" selects
            // "espn" and "espn 2", while "espnews" selects nothing.
            if (kotlin.text.StringsKt.startsWith(replaceAll, ((Map.Entry) obj2).getKey() + " ", false)) {
                arrayList.add(obj2);
            }
        }
        // Entre los nombres que son prefijo, gana el más largo.
        Iterator it = arrayList.iterator();
        // Keeps the entry with the longest key and replaces it only when a later key is strictly
        // longer. For "espn 2 hd" the 6-character "espn 2" beats the 4-character "espn". Two
        // distinct keys that both begin the same title cannot have the same length, so ties do not
        // arise.
        Object obj3 = null;
        if (it.hasNext()) {
            Object next = it.next();
            if (it.hasNext()) {
                int length = ((String) ((Map.Entry) next).getKey()).length();
                while (true) {
                    Object next2 = it.next();
                    final int length2 = ((String) ((Map.Entry) next2).getKey()).length();
                    if (length < length2) {
                        next = next2;
                        length = length2;
                    }
                    if (!it.hasNext()) {
                        break;
                    }
                }
            }
            obj3 = next;
        }
        // Null when no key began the title, which leads to the fallback below.
        Map.Entry entry = (Map.Entry) obj3;
        if (entry != null) {
            return ((Number) entry.getValue()).intValue();
        }
        return playLogoRes;
    }

    /** findLogoRes under the name the channel screen uses. */
    public static int logoResFor(String name) {
        return findLogoRes(name);
    }
}
