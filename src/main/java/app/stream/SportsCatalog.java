package app.stream;

import com.dorvaro.mirror.R;

import java.text.Normalizer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Static lookup tables from country and sport names to flag drawables and emoji, matched through
 * normalizeKey.
 */
public abstract class SportsCatalog {

    public static final Object emptyValue = null;
    public static final Object sportIcons;
    public static final LinkedHashMap countryFlags;
    public static final LinkedHashMap normalizedSportIcons;

    static {
        // Accented and unaccented spellings such as "perú" and "peru" both appear. They collapse
        // to one normalized key, and a later entry overwrites an earlier one. That causes no
        // conflict here because duplicates map to the same drawable.
        Map flags = b7.y_2.d0(
                new a7.d_2[]{
                        new a7.d_2("argentina", Integer.valueOf(R.drawable.bandera_ar)),
                        new a7.d_2("brasil", Integer.valueOf(R.drawable.bandera_br)),
                        new a7.d_2("chile", Integer.valueOf(R.drawable.bandera_cl)),
                        new a7.d_2("perú", Integer.valueOf(R.drawable.bandera_pe)),
                        new a7.d_2("peru", Integer.valueOf(R.drawable.bandera_pe)),
                        new a7.d_2("uruguay", Integer.valueOf(R.drawable.bandera_uy)),
                        new a7.d_2("colombia", Integer.valueOf(R.drawable.bandera_co)),
                        new a7.d_2("ecuador", Integer.valueOf(R.drawable.bandera_ec)),
                        new a7.d_2("paraguay", Integer.valueOf(R.drawable.bandera_py)),
                        new a7.d_2("bolivia", Integer.valueOf(R.drawable.bandera_bo)),
                        new a7.d_2("venezuela", Integer.valueOf(R.drawable.bandera_ve)),
                        new a7.d_2("méxico", Integer.valueOf(R.drawable.bandera_mx)),
                        new a7.d_2("mexico", Integer.valueOf(R.drawable.bandera_mx)),
                        new a7.d_2("estados unidos", Integer.valueOf(R.drawable.bandera_us)),
                        new a7.d_2("eeuu", Integer.valueOf(R.drawable.bandera_us)),
                        new a7.d_2("usa", Integer.valueOf(R.drawable.bandera_us)),
                        new a7.d_2("costa rica", Integer.valueOf(R.drawable.bandera_cr)),
                        new a7.d_2("honduras", Integer.valueOf(R.drawable.bandera_hn)),
                        new a7.d_2("guatemala", Integer.valueOf(R.drawable.bandera_gt)),
                        new a7.d_2("panamá", Integer.valueOf(R.drawable.bandera_pa)),
                        new a7.d_2("el salvador", Integer.valueOf(R.drawable.bandera_sv)),
                        new a7.d_2("nicaragua", Integer.valueOf(R.drawable.bandera_ni)),
                        new a7.d_2("república dominicana", Integer.valueOf(R.drawable.bandera_do)),
                        new a7.d_2("cuba", Integer.valueOf(R.drawable.bandera_cu)),
                        new a7.d_2("canadá", Integer.valueOf(R.drawable.bandera_ca)),
                        new a7.d_2("españa", Integer.valueOf(R.drawable.bandera_es)),
                        new a7.d_2("italia", Integer.valueOf(R.drawable.bandera_it)),
                        new a7.d_2("francia", Integer.valueOf(R.drawable.bandera_fr)),
                        new a7.d_2("alemania", Integer.valueOf(R.drawable.bandera_de)),
                        new a7.d_2("inglaterra", Integer.valueOf(R.drawable.bandera_gb_eng)),
                        new a7.d_2("portugal", Integer.valueOf(R.drawable.bandera_pt)),
                        new a7.d_2("países bajos", Integer.valueOf(R.drawable.bandera_nl)),
                        new a7.d_2("holanda", Integer.valueOf(R.drawable.bandera_nl)),
                        new a7.d_2("bélgica", Integer.valueOf(R.drawable.bandera_be)),
                        new a7.d_2("escocia", Integer.valueOf(R.drawable.bandera_gb_sct)),
                        new a7.d_2("gales", Integer.valueOf(R.drawable.bandera_gb_wls)),
                        new a7.d_2("irlanda del norte", Integer.valueOf(R.drawable.bandera_gb_nir)),
                        new a7.d_2("turquía", Integer.valueOf(R.drawable.bandera_tr)),
                        new a7.d_2("grecia", Integer.valueOf(R.drawable.bandera_gr)),
                        new a7.d_2("rusia", Integer.valueOf(R.drawable.bandera_ru)),
                        new a7.d_2("suiza", Integer.valueOf(R.drawable.bandera_ch)),
                        new a7.d_2("austria", Integer.valueOf(R.drawable.bandera_at)),
                        new a7.d_2("dinamarca", Integer.valueOf(R.drawable.bandera_dk)),
                        new a7.d_2("noruega", Integer.valueOf(R.drawable.bandera_no)),
                        new a7.d_2("suecia", Integer.valueOf(R.drawable.bandera_se)),
                        new a7.d_2("polonia", Integer.valueOf(R.drawable.bandera_pl)),
                        new a7.d_2("croacia", Integer.valueOf(R.drawable.bandera_hr)),
                        new a7.d_2("serbia", Integer.valueOf(R.drawable.bandera_rs)),
                        new a7.d_2("ucrania", Integer.valueOf(R.drawable.bandera_ua)),
                        new a7.d_2("chequia", Integer.valueOf(R.drawable.bandera_cz)),
                        new a7.d_2("república checa", Integer.valueOf(R.drawable.bandera_cz)),
                        new a7.d_2("rumania", Integer.valueOf(R.drawable.bandera_ro)),
                        new a7.d_2("rumanía", Integer.valueOf(R.drawable.bandera_ro)),
                        new a7.d_2("irlanda", Integer.valueOf(R.drawable.bandera_ie)),
                        new a7.d_2("hungría", Integer.valueOf(R.drawable.bandera_hu)),
                        new a7.d_2("eslovaquia", Integer.valueOf(R.drawable.bandera_sk)),
                        new a7.d_2("eslovenia", Integer.valueOf(R.drawable.bandera_si)),
                        new a7.d_2("bulgaria", Integer.valueOf(R.drawable.bandera_bg)),
                        new a7.d_2("finlandia", Integer.valueOf(R.drawable.bandera_fi)),
                        new a7.d_2("islandia", Integer.valueOf(R.drawable.bandera_is)),
                        new a7.d_2("israel", Integer.valueOf(R.drawable.bandera_il)),
                        new a7.d_2("chipre", Integer.valueOf(R.drawable.bandera_cy)),
                        new a7.d_2("japón", Integer.valueOf(R.drawable.bandera_jp)),
                        new a7.d_2("corea del sur", Integer.valueOf(R.drawable.bandera_kr)),
                        new a7.d_2("china", Integer.valueOf(R.drawable.bandera_cn)),
                        new a7.d_2("arabia saudita", Integer.valueOf(R.drawable.bandera_sa)),
                        new a7.d_2("arabia saudí", Integer.valueOf(R.drawable.bandera_sa)),
                        new a7.d_2("catar", Integer.valueOf(R.drawable.bandera_qa)),
                        new a7.d_2("qatar", Integer.valueOf(R.drawable.bandera_qa)),
                        new a7.d_2("emiratos árabes unidos", Integer.valueOf(R.drawable.bandera_ae)),
                        new a7.d_2("emiratos árabes", Integer.valueOf(R.drawable.bandera_ae)),
                        new a7.d_2("australia", Integer.valueOf(R.drawable.bandera_au)),
                        new a7.d_2("marruecos", Integer.valueOf(R.drawable.bandera_ma)),
                        new a7.d_2("egipto", Integer.valueOf(R.drawable.bandera_eg)),
                        new a7.d_2("sudáfrica", Integer.valueOf(R.drawable.bandera_za)),
                        new a7.d_2("nigeria", Integer.valueOf(R.drawable.bandera_ng)),
                        new a7.d_2("ghana", Integer.valueOf(R.drawable.bandera_gh)),
                        new a7.d_2("camerún", Integer.valueOf(R.drawable.bandera_cm)),
                        new a7.d_2("senegal", Integer.valueOf(R.drawable.bandera_sn)),
                        new a7.d_2("tanzania", Integer.valueOf(R.drawable.bandera_tz)),
                        new a7.d_2("argelia", Integer.valueOf(R.drawable.bandera_dz)),
                        new a7.d_2("túnez", Integer.valueOf(R.drawable.bandera_tn)),
                        new a7.d_2("india", Integer.valueOf(R.drawable.bandera_in)),
                });
        // Raw keys as written. Look-ups should use normalizedSportIcons, which is keyed by
        // normalizeKey.
        sportIcons = b7.y_2.d0(
                new a7.d_2[]{
                        new a7.d_2("golf", "⛳"),
                        new a7.d_2("tenis", "🎾"),
                        new a7.d_2("nba", "🏀"),
                        new a7.d_2("mlb", "⚾"),
                        new a7.d_2("nfl", "🏈"),
                        new a7.d_2("fórmula 1", "\ud83c\udfce\ufe0f"),
                        new a7.d_2("formula 1", "\ud83c\udfce\ufe0f"),
                        new a7.d_2("f1", "\ud83c\udfce\ufe0f"),
                        new a7.d_2("boxeo", "🥊"),
                        new a7.d_2("ufc", "🥊"),
                        new a7.d_2("mma", "🥊"),
                        new a7.d_2("ciclismo", "🚴"),
                        new a7.d_2("hockey", "🏒"),
                        new a7.d_2("rugby", "🏉"),
                        new a7.d_2("básquet", "🏀"),
                        new a7.d_2("basquet", "🏀"),
                        new a7.d_2("voleibol", "🏐"),
                        new a7.d_2("atletismo", "🏃"),
                        new a7.d_2("mundial", "🌍"),
                        new a7.d_2("internacional", "🌍"),
                        new a7.d_2("champions league", "🏆"),
                        new a7.d_2("europa league", "🏆"),
                        new a7.d_2("libertadores", "🏆"),
                        new a7.d_2("sudamericana", "🏆"),
                });
        // Lookup tables keyed by normalizeKey so case and accents don't matter.
        LinkedHashMap normalizedFlags = new LinkedHashMap(b7.y_2.c0(flags.size()));
        // Copies into insertion-ordered maps after normalizing each key. A new entry must not
        // normalize to an existing key with a different value, or only the later value survives.
        Iterator it = flags.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            normalizedFlags.put(normalizeKey((String) entry.getKey()), entry.getValue());
        }
        // Flag keys are normalized, so "Perú", "PERU" and "peru" all find bandera_pe.
        countryFlags = normalizedFlags;
        Map map = (Map) sportIcons;
        LinkedHashMap normalizedIcons = new LinkedHashMap(b7.y_2.c0(map.size()));
        Iterator it2 = map.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it2.next();
            normalizedIcons.put(normalizeKey((String) entry2.getKey()), entry2.getValue());
        }
        normalizedSportIcons = normalizedIcons;
    }

    /**
     * Returns null when the name matches no country after normalization.
     */
    public static Integer findFlagResource(String str) {
        return (Integer) countryFlags.get(normalizeKey(str));
    }

    /**
     * Returns null for input the guard rejects. Otherwise the name is cleaned and turned into a
     * lookup key before the countries map is read. What comes back for an unknown name depends on
     * formatName.
     */
    public static String lookupCanonicalName(String str) {
        if (v7.k_2.w0(str)) {
            return null;
        }
        LogoCatalog logoCatalog = LogoCatalog.INSTANCE;
        return LogoCatalog.formatName((String) ((Map) LogoCatalog.countries).get(LogoCatalog.lookupKey(LogoCatalog.cleanName(str))));
    }

    // Trims, lower-cases and strips combining marks (accents).
    public static String normalizeKey(String str) {
        // Lower-casing uses Locale.ROOT so device locales cannot change letters, and NFD splits
        // accented letters into base plus mark. For example, " España " becomes "espana". It reads
        // only its argument, so the static initializer can call it.
        return Pattern.compile("\\p{Mn}+").matcher(Normalizer.normalize(v7.k_2.O0(str).toString().toLowerCase(Locale.ROOT), Normalizer.Form.NFD)).replaceAll("");
    }
}
