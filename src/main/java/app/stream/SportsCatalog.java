/*
 * Lookup tables that map country names to drawable resource ids, and sport or competition names to
 * display strings. The static initializer first builds the raw tables. It then re-keys each one
 * through normalizeKey into the two LinkedHashMap fields, so lookups ignore surrounding spaces,
 * letter case and accents. Spellings that differ only by accent collapse onto one normalized key;
 * every such pair in these tables shares a value, so no mapping is lost. lookupCanonicalName does
 * not use these tables and defers to LogoCatalog instead.
 */
package app.stream;

import com.dorvaro.mirror.R;

import java.text.Normalizer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds only static members; being abstract, it cannot be instantiated directly.
 */
public abstract class SportsCatalog {

    public static final Object emptyValue = null;
    /**
     * Raw sport table with keys as written; it is typed Object and cast to Map when the normalized
     * copy is built.
     */
    public static final Object sportIcons;
    /**
     * Maps normalized country names to drawable ids, in the insertion order of the raw table.
     */
    public static final LinkedHashMap countryFlags;
    /**
     * Maps normalized sport or competition names to their display strings, built from sportIcons.
     */
    public static final LinkedHashMap normalizedSportIcons;

    static {
        // Kotlin mapOf keeps pair order. Several countries appear under more than one spelling or
        // name pointing at the same drawable, for example estados unidos, eeuu and usa.
        Map flags = kotlin.collections.MapsKt.mapOf(
                new kotlin.Pair[]{
                        new kotlin.Pair("argentina", Integer.valueOf(R.drawable.bandera_ar)),
                        new kotlin.Pair("brasil", Integer.valueOf(R.drawable.bandera_br)),
                        new kotlin.Pair("chile", Integer.valueOf(R.drawable.bandera_cl)),
                        new kotlin.Pair("perú", Integer.valueOf(R.drawable.bandera_pe)),
                        new kotlin.Pair("peru", Integer.valueOf(R.drawable.bandera_pe)),
                        new kotlin.Pair("uruguay", Integer.valueOf(R.drawable.bandera_uy)),
                        new kotlin.Pair("colombia", Integer.valueOf(R.drawable.bandera_co)),
                        new kotlin.Pair("ecuador", Integer.valueOf(R.drawable.bandera_ec)),
                        new kotlin.Pair("paraguay", Integer.valueOf(R.drawable.bandera_py)),
                        new kotlin.Pair("bolivia", Integer.valueOf(R.drawable.bandera_bo)),
                        new kotlin.Pair("venezuela", Integer.valueOf(R.drawable.bandera_ve)),
                        new kotlin.Pair("méxico", Integer.valueOf(R.drawable.bandera_mx)),
                        new kotlin.Pair("mexico", Integer.valueOf(R.drawable.bandera_mx)),
                        new kotlin.Pair("estados unidos", Integer.valueOf(R.drawable.bandera_us)),
                        new kotlin.Pair("eeuu", Integer.valueOf(R.drawable.bandera_us)),
                        new kotlin.Pair("usa", Integer.valueOf(R.drawable.bandera_us)),
                        new kotlin.Pair("costa rica", Integer.valueOf(R.drawable.bandera_cr)),
                        new kotlin.Pair("honduras", Integer.valueOf(R.drawable.bandera_hn)),
                        new kotlin.Pair("guatemala", Integer.valueOf(R.drawable.bandera_gt)),
                        new kotlin.Pair("panamá", Integer.valueOf(R.drawable.bandera_pa)),
                        new kotlin.Pair("el salvador", Integer.valueOf(R.drawable.bandera_sv)),
                        new kotlin.Pair("nicaragua", Integer.valueOf(R.drawable.bandera_ni)),
                        new kotlin.Pair("república dominicana", Integer.valueOf(R.drawable.bandera_do)),
                        new kotlin.Pair("cuba", Integer.valueOf(R.drawable.bandera_cu)),
                        new kotlin.Pair("canadá", Integer.valueOf(R.drawable.bandera_ca)),
                        new kotlin.Pair("españa", Integer.valueOf(R.drawable.bandera_es)),
                        new kotlin.Pair("italia", Integer.valueOf(R.drawable.bandera_it)),
                        new kotlin.Pair("francia", Integer.valueOf(R.drawable.bandera_fr)),
                        new kotlin.Pair("alemania", Integer.valueOf(R.drawable.bandera_de)),
                        new kotlin.Pair("inglaterra", Integer.valueOf(R.drawable.bandera_gb_eng)),
                        new kotlin.Pair("portugal", Integer.valueOf(R.drawable.bandera_pt)),
                        new kotlin.Pair("países bajos", Integer.valueOf(R.drawable.bandera_nl)),
                        new kotlin.Pair("holanda", Integer.valueOf(R.drawable.bandera_nl)),
                        new kotlin.Pair("bélgica", Integer.valueOf(R.drawable.bandera_be)),
                        new kotlin.Pair("escocia", Integer.valueOf(R.drawable.bandera_gb_sct)),
                        new kotlin.Pair("gales", Integer.valueOf(R.drawable.bandera_gb_wls)),
                        new kotlin.Pair("irlanda del norte", Integer.valueOf(R.drawable.bandera_gb_nir)),
                        new kotlin.Pair("turquía", Integer.valueOf(R.drawable.bandera_tr)),
                        new kotlin.Pair("grecia", Integer.valueOf(R.drawable.bandera_gr)),
                        new kotlin.Pair("rusia", Integer.valueOf(R.drawable.bandera_ru)),
                        new kotlin.Pair("suiza", Integer.valueOf(R.drawable.bandera_ch)),
                        new kotlin.Pair("austria", Integer.valueOf(R.drawable.bandera_at)),
                        new kotlin.Pair("dinamarca", Integer.valueOf(R.drawable.bandera_dk)),
                        new kotlin.Pair("noruega", Integer.valueOf(R.drawable.bandera_no)),
                        new kotlin.Pair("suecia", Integer.valueOf(R.drawable.bandera_se)),
                        new kotlin.Pair("polonia", Integer.valueOf(R.drawable.bandera_pl)),
                        new kotlin.Pair("croacia", Integer.valueOf(R.drawable.bandera_hr)),
                        new kotlin.Pair("serbia", Integer.valueOf(R.drawable.bandera_rs)),
                        new kotlin.Pair("ucrania", Integer.valueOf(R.drawable.bandera_ua)),
                        new kotlin.Pair("chequia", Integer.valueOf(R.drawable.bandera_cz)),
                        new kotlin.Pair("república checa", Integer.valueOf(R.drawable.bandera_cz)),
                        new kotlin.Pair("rumania", Integer.valueOf(R.drawable.bandera_ro)),
                        new kotlin.Pair("rumanía", Integer.valueOf(R.drawable.bandera_ro)),
                        new kotlin.Pair("irlanda", Integer.valueOf(R.drawable.bandera_ie)),
                        new kotlin.Pair("hungría", Integer.valueOf(R.drawable.bandera_hu)),
                        new kotlin.Pair("eslovaquia", Integer.valueOf(R.drawable.bandera_sk)),
                        new kotlin.Pair("eslovenia", Integer.valueOf(R.drawable.bandera_si)),
                        new kotlin.Pair("bulgaria", Integer.valueOf(R.drawable.bandera_bg)),
                        new kotlin.Pair("finlandia", Integer.valueOf(R.drawable.bandera_fi)),
                        new kotlin.Pair("islandia", Integer.valueOf(R.drawable.bandera_is)),
                        new kotlin.Pair("israel", Integer.valueOf(R.drawable.bandera_il)),
                        new kotlin.Pair("chipre", Integer.valueOf(R.drawable.bandera_cy)),
                        new kotlin.Pair("japón", Integer.valueOf(R.drawable.bandera_jp)),
                        new kotlin.Pair("corea del sur", Integer.valueOf(R.drawable.bandera_kr)),
                        new kotlin.Pair("china", Integer.valueOf(R.drawable.bandera_cn)),
                        new kotlin.Pair("arabia saudita", Integer.valueOf(R.drawable.bandera_sa)),
                        new kotlin.Pair("arabia saudí", Integer.valueOf(R.drawable.bandera_sa)),
                        new kotlin.Pair("catar", Integer.valueOf(R.drawable.bandera_qa)),
                        new kotlin.Pair("qatar", Integer.valueOf(R.drawable.bandera_qa)),
                        new kotlin.Pair("emiratos árabes unidos", Integer.valueOf(R.drawable.bandera_ae)),
                        new kotlin.Pair("emiratos árabes", Integer.valueOf(R.drawable.bandera_ae)),
                        new kotlin.Pair("australia", Integer.valueOf(R.drawable.bandera_au)),
                        new kotlin.Pair("marruecos", Integer.valueOf(R.drawable.bandera_ma)),
                        new kotlin.Pair("egipto", Integer.valueOf(R.drawable.bandera_eg)),
                        new kotlin.Pair("sudáfrica", Integer.valueOf(R.drawable.bandera_za)),
                        new kotlin.Pair("nigeria", Integer.valueOf(R.drawable.bandera_ng)),
                        new kotlin.Pair("ghana", Integer.valueOf(R.drawable.bandera_gh)),
                        new kotlin.Pair("camerún", Integer.valueOf(R.drawable.bandera_cm)),
                        new kotlin.Pair("senegal", Integer.valueOf(R.drawable.bandera_sn)),
                        new kotlin.Pair("tanzania", Integer.valueOf(R.drawable.bandera_tz)),
                        new kotlin.Pair("argelia", Integer.valueOf(R.drawable.bandera_dz)),
                        new kotlin.Pair("túnez", Integer.valueOf(R.drawable.bandera_tn)),
                        new kotlin.Pair("india", Integer.valueOf(R.drawable.bandera_in)),
                });
        // The keys mix sports, leagues and competitions, and several share one value, for example
        // boxeo, ufc and mma.
        sportIcons = kotlin.collections.MapsKt.mapOf(
                new kotlin.Pair[]{
                        new kotlin.Pair("golf", "⛳"),
                        new kotlin.Pair("tenis", "🎾"),
                        new kotlin.Pair("nba", "🏀"),
                        new kotlin.Pair("mlb", "⚾"),
                        new kotlin.Pair("nfl", "🏈"),
                        new kotlin.Pair("fórmula 1", "\ud83c\udfce\ufe0f"),
                        new kotlin.Pair("formula 1", "\ud83c\udfce\ufe0f"),
                        new kotlin.Pair("f1", "\ud83c\udfce\ufe0f"),
                        new kotlin.Pair("boxeo", "🥊"),
                        new kotlin.Pair("ufc", "🥊"),
                        new kotlin.Pair("mma", "🥊"),
                        new kotlin.Pair("ciclismo", "🚴"),
                        new kotlin.Pair("hockey", "🏒"),
                        new kotlin.Pair("rugby", "🏉"),
                        new kotlin.Pair("básquet", "🏀"),
                        new kotlin.Pair("basquet", "🏀"),
                        new kotlin.Pair("voleibol", "🏐"),
                        new kotlin.Pair("atletismo", "🏃"),
                        new kotlin.Pair("mundial", "🌍"),
                        new kotlin.Pair("internacional", "🌍"),
                        new kotlin.Pair("champions league", "🏆"),
                        new kotlin.Pair("europa league", "🏆"),
                        new kotlin.Pair("libertadores", "🏆"),
                        new kotlin.Pair("sudamericana", "🏆"),
                });
        // Lookup tables keyed by normalizeKey so case and accents don't matter.
        LinkedHashMap normalizedFlags = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(flags.size()));
        Iterator it = flags.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Each key is normalized before the put, so "perú" and "peru" both land on "peru"; the
            // later put overwrites with an identical drawable id. Normalization also turns
            // "españa" into "espana", since ñ decomposes to n plus a combining tilde. mapCapacity
            // above sizes the map from the raw entry count, so the map never needs to grow.
            normalizedFlags.put(normalizeKey((String) entry.getKey()), entry.getValue());
        }
        countryFlags = normalizedFlags;
        // The cast relies on sportIcons having been assigned above, because static initializer
        // statements run in textual order.
        Map map = (Map) sportIcons;
        LinkedHashMap normalizedIcons = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(map.size()));
        Iterator it2 = map.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it2.next();
            // This is the same re-keying as for the country table: "fórmula 1" and "formula 1"
            // both end up under "formula 1", with the same value.
            normalizedIcons.put(normalizeKey((String) entry2.getKey()), entry2.getValue());
        }
        normalizedSportIcons = normalizedIcons;
    }

    public static Integer findFlagResource(String str) {
        // Normalizes the argument before the lookup, so " ARGENTINA " finds the same id as
        // "argentina". An unknown name gives null.
        return (Integer) countryFlags.get(normalizeKey(str));
    }

    /**
     * Returns null for blank input. Otherwise the country's logo (flag) URL from the logo
     * catalogue, or null for an unknown name.
     */
    public static String lookupCanonicalName(String str) {
        // isBlank is true for empty or whitespace-only text, so "   " returns null without
        // consulting LogoCatalog.
        if (kotlin.text.StringsKt.isBlank(str)) {
            return null;
        }
        // Any non-blank text is passed on exactly as given, without trimming or normalizeKey.
        return LogoCatalog.countryLogoUrl(str);
    }

    // Trims, lower-cases and strips combining marks (accents).
    public static String normalizeKey(String str) {
        // Steps run in this order: trim; lower-case with Locale.ROOT, so the device locale cannot
        // alter letters such as I; NFD, which splits accented letters into a base letter plus
        // marks; then deletion of every run of nonspacing marks. Example: "  Bélgica " becomes
        // "bélgica", then "be" plus a combining acute accent plus "lgica", then "belgica". The
        // pattern is compiled again on each call.
        return Pattern.compile("\\p{Mn}+").matcher(Normalizer.normalize(kotlin.text.StringsKt.trim((CharSequence) str).toString().toLowerCase(Locale.ROOT), Normalizer.Form.NFD)).replaceAll("");
    }
}
