/*
 * Maps an event title and its country to a drawable resource id for a league, cup or sport logo,
 * or to null when nothing matches. findLogo runs every lookup through normalizeText and rewrites
 * English country names through countryNames. It first tries an exact key in regionalLeagues and
 * picks the first variant whose country fits. Only if that key is absent does it scan otherSports
 * for a prefix that ends on a word boundary, then, for generic headers, repeat that scan on the
 * text after the colon, and finally fall back to sportLogos. All tables are static, shared and
 * read-only here, and list order decides which entry wins.
 */
package app.stream;

import com.dorvaro.mirror.R;

import app.common.Pair2;
import app.highlight.HighlightUtils;
import app.mirror.tasks.StringExt;
import app.mirror.tasks.StringUtils;
import app.util.ArrayUtils;
import app.util.MapUtils;
import app.util.SetUtils;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Holds only static tables and static helpers, so it is used through the class name and never
 * instantiated.
 */
public abstract class LeagueLogos {

    /**
     * Mapa principal: nombre normalizado de liga → lista de variantes con país.
     * Las claves deben estar en lowercase y sin tildes (el normalizador las aplana).
     * Cada variante indica el país normalizado al que aplica; si la liga no depende
     * del país, el país es null.
     */
    public static final Map<String, List<IndexedLabel>> regionalLeagues = MapUtils.mapOf(
        // --- ESPAÑA ---
        new Pair2<>("laliga", toRegionList(null, R.drawable.liga_es_laliga)),
        new Pair2<>("laliga smartbank", toRegionList(null, R.drawable.liga_es_laliga_2)),
        new Pair2<>("laliga 2", toRegionList(null, R.drawable.liga_es_laliga_2)),
        new Pair2<>("kings league", toRegionList(null, R.drawable.liga_es_kings_league)),

        // --- INGLATERRA ---
        new Pair2<>("premier league", toRegionList(null, R.drawable.liga_en_premier_league)),
        new Pair2<>("championship", toRegionList(null, R.drawable.liga_en_championship)),
        new Pair2<>("league one", toRegionList(null, R.drawable.liga_en_league_one)),
        new Pair2<>("efl cup", toRegionList(null, R.drawable.copa_en_efl_cup)),
        new Pair2<>("carabao cup", toRegionList(null, R.drawable.copa_en_efl_cup)),

        // --- ITALIA ---
        new Pair2<>("serie a", ArrayUtils.listOf(
            new IndexedLabel[]{
                new IndexedLabel("italia", R.drawable.liga_it_serie_a),
                new IndexedLabel("brasil", R.drawable.liga_br_brasileirao)
            }
        )),
        new Pair2<>("serie a italia", toRegionList(null, R.drawable.liga_it_serie_a)),
        new Pair2<>("copa de italia", toRegionList(null, R.drawable.copa_it_coppa_italia)),
        new Pair2<>("copa italia", toRegionList(null, R.drawable.copa_it_coppa_italia)),
        new Pair2<>("coppa italia", toRegionList(null, R.drawable.copa_it_coppa_italia)),

        // --- ALEMANIA ---
        new Pair2<>("bundesliga", toRegionList(null, R.drawable.liga_de_bundesliga)),
        new Pair2<>("2. bundesliga", toRegionList(null, R.drawable.liga_de_bundesliga_2)),
        new Pair2<>("dfb pokal", toRegionList(null, R.drawable.copa_de_dfb_pokal)),
        new Pair2<>("copa de alemania", toRegionList(null, R.drawable.copa_de_dfb_pokal)),
        new Pair2<>("supercopa de alemania", toRegionList(null, R.drawable.copa_de_supercopa)),

        // --- FRANCIA ---
        new Pair2<>("ligue 1", toRegionList(null, R.drawable.liga_fr_ligue_1)),

        // --- PAÍSES BAJOS ---
        new Pair2<>("eredivisie", toRegionList(null, R.drawable.liga_nl_eredivisie)),
        new Pair2<>("eerste divisie", toRegionList(null, R.drawable.liga_nl_eerste_divisie)),
        new Pair2<>("eredivisie femenina", toRegionList(null, R.drawable.liga_nl_eredivisie_femenina)),

        // --- PORTUGAL ---
        new Pair2<>("primeira liga", toRegionList(null, R.drawable.liga_pt_primeira_liga)),
        new Pair2<>("liga portuguesa", toRegionList(null, R.drawable.liga_pt_primeira_liga)),

        // --- TURQUÍA ---
        new Pair2<>("super lig", toRegionList(null, R.drawable.liga_tr_super_lig)),
        new Pair2<>("super lig de turquia", toRegionList(null, R.drawable.liga_tr_super_lig)),

        // --- GRECIA ---
        new Pair2<>("superliga de grecia", toRegionList(null, R.drawable.liga_gr_superliga)),

        // --- RUSIA ---
        new Pair2<>("copa de rusia", toRegionList(null, R.drawable.copa_ru_copa_de_rusia)),

        // --- ARABIA SAUDITA ---
        new Pair2<>("pro league", toRegionList("arabia", R.drawable.liga_sa_pro_league)),
        new Pair2<>("saudi pro league", toRegionList(null, R.drawable.liga_sa_pro_league)),
        new Pair2<>("liga profesional saudi", toRegionList(null, R.drawable.liga_sa_pro_league)),
        new Pair2<>("arabia saudita", toRegionList(null, R.drawable.liga_sa_pro_league)),

        // --- MÉXICO ---
        new Pair2<>("liga mx", toRegionList(null, R.drawable.liga_mx_liga_mx)),
        new Pair2<>("liga mx femenil", toRegionList(null, R.drawable.liga_mx_femenil)),
        new Pair2<>("liga de expansion mx", toRegionList(null, R.drawable.liga_mx_expansion)),

        // --- USA ---
        new Pair2<>("mls", toRegionList(null, R.drawable.liga_us_mls)),
        new Pair2<>("major league soccer", toRegionList(null, R.drawable.liga_us_mls)),
        new Pair2<>("leagues cup", toRegionList(null, R.drawable.copa_na_leagues_cup)),
        new Pair2<>("concacaf central american cup", toRegionList(null, R.drawable.copa_concacaf_centroamericana)),
        new Pair2<>("copa centroamericana de concacaf", toRegionList(null, R.drawable.copa_concacaf_centroamericana)),

        // --- ARGENTINA ---
        new Pair2<>("liga profesional", toRegionList("argentina", R.drawable.liga_ar_liga_profesional)),
        new Pair2<>("liga de argentina", toRegionList(null, R.drawable.liga_ar_liga_profesional)),
        new Pair2<>("futbol argentina", toRegionList(null, R.drawable.liga_ar_liga_profesional)),
        new Pair2<>("copa argentina", toRegionList(null, R.drawable.copa_ar_copa_argentina)),
        new Pair2<>("copa de argentina", toRegionList(null, R.drawable.copa_ar_copa_argentina)),
        new Pair2<>("torneo de reserva", toRegionList(null, R.drawable.liga_ar_reserva)),

        // --- BRASIL ---
        new Pair2<>("brasileirao", toRegionList(null, R.drawable.liga_br_brasileirao)),
        new Pair2<>("serie a brasil", toRegionList(null, R.drawable.liga_br_brasileirao)),
        new Pair2<>("serie b", toRegionList("brasil", R.drawable.liga_br_serie_b)),
        new Pair2<>("brasileiro femenino", toRegionList(null, R.drawable.liga_br_femenino)),
        new Pair2<>("copa de brasil", toRegionList(null, R.drawable.copa_br_copa_do_brasil)),
        new Pair2<>("copa do brazil", toRegionList(null, R.drawable.copa_br_copa_do_brasil)),

        // --- COLOMBIA ---
        new Pair2<>("primera a", toRegionList("colombia", R.drawable.liga_co_primera_a)),
        new Pair2<>("liga betplay dimayor", toRegionList(null, R.drawable.liga_co_primera_a)),
        new Pair2<>("liga de colombia", toRegionList(null, R.drawable.liga_co_primera_a)),
        new Pair2<>("copa colombia", toRegionList(null, R.drawable.copa_co_copa_colombia)),
        new Pair2<>("torneo betplay dimayor", toRegionList(null, R.drawable.liga_co_primera_b)),

        // --- ECUADOR ---
        new Pair2<>("liga de ecuador", toRegionList(null, R.drawable.liga_ec_serie_a)),
        new Pair2<>("futbol ecuador", toRegionList(null, R.drawable.liga_ec_serie_a)),
        new Pair2<>("copa ecuador", toRegionList(null, R.drawable.copa_ec_copa_ecuador)),

        // --- PERÚ ---
        new Pair2<>("liga 1", toRegionList("peru", R.drawable.liga_pe_liga_1)),
        new Pair2<>("liga 2", toRegionList("peru", R.drawable.liga_pe_liga_2)),
        new Pair2<>("liga 3", toRegionList("peru", R.drawable.liga_pe_liga_3)),
        new Pair2<>("liga de peru", toRegionList(null, R.drawable.liga_pe_liga_1)),

        // --- CHILE ---
        new Pair2<>("liga de chile", toRegionList(null, R.drawable.liga_cl_primera_division)),
        new Pair2<>("liga de primera", toRegionList(null, R.drawable.liga_cl_primera_division)),
        new Pair2<>("primera b", ArrayUtils.listOf(
            new IndexedLabel[]{
                new IndexedLabel("chile", R.drawable.liga_cl_primera_b),
                new IndexedLabel("colombia", R.drawable.liga_co_primera_b)
            }
        )),
        new Pair2<>("liga de ascenso", toRegionList(null, R.drawable.liga_cl_primera_b)),
        new Pair2<>("copa chile", toRegionList(null, R.drawable.copa_cl_copa_chile)),

        // --- URUGUAY ---
        new Pair2<>("primera division", ArrayUtils.listOf(
            new IndexedLabel[]{
                new IndexedLabel("uruguay", R.drawable.liga_uy_primera_division),
                new IndexedLabel("paraguay", R.drawable.liga_py_primera_division),
                new IndexedLabel("chile", R.drawable.liga_cl_primera_division),
                new IndexedLabel("bolivia", R.drawable.liga_bo_primera_division)
            }
        )),
        new Pair2<>("copa de la division profesional", toRegionList(null, R.drawable.liga_bo_primera_division)),
        new Pair2<>("copa de la division", toRegionList(null, R.drawable.liga_bo_primera_division)),
        new Pair2<>("liga de paraguay", toRegionList(null, R.drawable.liga_py_primera_division)),
        new Pair2<>("copa de primera", toRegionList(null, R.drawable.liga_py_primera_division)),
        new Pair2<>("copa paraguay", toRegionList(null, R.drawable.copa_py_copa_paraguay)),
        new Pair2<>("futbol uruguay", toRegionList(null, R.drawable.liga_uy_primera_division)),
        new Pair2<>("liga de uruguay", toRegionList(null, R.drawable.liga_uy_primera_division)),
        new Pair2<>("segunda division", ArrayUtils.listOf(
            new IndexedLabel[]{
                new IndexedLabel("uruguay", R.drawable.liga_uy_segunda_division),
                new IndexedLabel("espana", R.drawable.liga_es_laliga_2),
                new IndexedLabel("peru", R.drawable.liga_pe_liga_2)
            }
        )),
        new Pair2<>("copa uruguay", toRegionList(null, R.drawable.copa_uy_copa_uruguay)),

        // --- CONMEBOL ---
        new Pair2<>("copa libertadores", toRegionList(null, R.drawable.copa_conmebol_libertadores)),
        new Pair2<>("copa sudamericana", toRegionList(null, R.drawable.copa_conmebol_sudamericana)),
        new Pair2<>("sudamericana", toRegionList(null, R.drawable.copa_conmebol_sudamericana)),

        // --- UEFA ---
        new Pair2<>("champions league", toRegionList(null, R.drawable.copa_uefa_champions)),
        new Pair2<>("uefa champions league", toRegionList(null, R.drawable.copa_uefa_champions)),
        new Pair2<>("uefa champions league draw *fase de grupos", toRegionList(null, R.drawable.copa_uefa_champions)),
        new Pair2<>("sorteo de la champions, en directo", toRegionList(null, R.drawable.copa_uefa_champions)),
        new Pair2<>("europa league", toRegionList(null, R.drawable.copa_uefa_europa_league)),
        new Pair2<>("uefa europa league", toRegionList(null, R.drawable.copa_uefa_europa_league)),
        new Pair2<>("uefa europa league draw *fase de grupos", toRegionList(null, R.drawable.copa_uefa_europa_league)),
        new Pair2<>("conference league", toRegionList(null, R.drawable.copa_uefa_conference_league)),
        new Pair2<>("uefa conference league", toRegionList(null, R.drawable.copa_uefa_conference_league)),
        new Pair2<>("uefa conference league draw *fase de grupos", toRegionList(null, R.drawable.copa_uefa_conference_league)),
        new Pair2<>("uefa youth league", toRegionList(null, R.drawable.copa_uefa_youth_league)),
        new Pair2<>("youth league", toRegionList(null, R.drawable.copa_uefa_youth_league)),

        // --- FIFA ---
        new Pair2<>("copa intercontinental", toRegionList(null, R.drawable.copa_fifa_intercontinental)),
        new Pair2<>("copa mundial femenina", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),
        new Pair2<>("copa mundial femenina sub-20", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),
        new Pair2<>("copa mundial femenina sub-20 de la fifa", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),
        new Pair2<>("mundial femenina sub-20 de la fifa", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),
        new Pair2<>("mundial femenina sub-20", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),
        new Pair2<>("world cup - u20 - women", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),

        // --- FALLBACK AMISTOSO ---
        new Pair2<>("amistoso internacional", toRegionList(null, R.drawable.futbol_amistoso)),
        new Pair2<>("inglatera vs argentina", toRegionList(null, R.drawable.futbol_amistoso))
    );

    /**
     * Builds a one-variant list for regionalLeagues, for example toRegionList("peru",
     * R.drawable.liga_pe_liga_1). A null region makes the variant accept any country, while a
     * non-null region must appear inside the normalized event country. The static initializer of
     * regionalLeagues calls it.
     */
    public static List<IndexedLabel> toRegionList(String region, int index) {
        return HighlightUtils.wrapSingleton(new IndexedLabel(region, index));
    }

    /**
     * fallback para palabras clave parciales (deportes sin liga conocida)
     */
    public static final List<Pair2<String, Integer>> otherSports = ArrayUtils.listOf(
        new Pair2<>("tenis - us open", R.drawable.tenis_us_open),
        new Pair2<>("tenis us open", R.drawable.tenis_us_open),
        new Pair2<>("tenis - starts of the open", R.drawable.tenis_us_open),
        new Pair2<>("tenis - m1000 cincinnati", R.drawable.tenis_cincinnati),
        new Pair2<>("wta cincinnati", R.drawable.tenis_cincinnati),
        new Pair2<>("golf", R.drawable.golf_pga_tour),
        new Pair2<>("tour championship", R.drawable.golf_pga_tour),
        new Pair2<>("third round of the us open", R.drawable.tenis_us_open),
        new Pair2<>("us open", R.drawable.tenis_us_open),
        new Pair2<>("rugby - urba", R.drawable.rugby_urba),
        new Pair2<>("rugby", R.drawable.rugby_generico),
        new Pair2<>("ciclismo - la vuelta", R.drawable.ciclismo_la_vuelta),
        new Pair2<>("espn knockout", R.drawable.boxeo_espn_knockout),
        new Pair2<>("little league world series", R.drawable.beisbol_little_league),
        new Pair2<>("little ligue world series", R.drawable.beisbol_little_league),
        new Pair2<>("mlb", R.drawable.beisbol_mlb),
        new Pair2<>("nfl", R.drawable.nfl),
        new Pair2<>("nba summer league", R.drawable.nba_summer_league),
        new Pair2<>("ufc", R.drawable.ufc),
        new Pair2<>("f1", R.drawable.f1),
        new Pair2<>("f2", R.drawable.f2),
        new Pair2<>("f3", R.drawable.f3),
        new Pair2<>("motogp", R.drawable.motogp),
        new Pair2<>("moto gp", R.drawable.motogp),
        new Pair2<>("porsche supercup", R.drawable.porsche_supercup),
        new Pair2<>("indycar series", R.drawable.indycar),
        new Pair2<>("indycar", R.drawable.indycar),
        new Pair2<>("worldsbk", R.drawable.worldsbk),
        new Pair2<>("tenis", R.drawable.tenis_generico)
    );

    /**
     * Deportes como fallback final.
     * Si no se halla la liga especificada, intenta obtener el deporte,
     * y de no hallarse en esta lista, se obtiene el país para verificar si existe en esta lista.
     */
    public static final Map<String, Integer> sportLogos = MapUtils.mapOf(
        new Pair2<>("tennis", R.drawable.tenis_generico),
        new Pair2<>("tenis", R.drawable.tenis_generico),
        new Pair2<>("futbol", R.drawable.futbol_amistoso),
        new Pair2<>("football", R.drawable.futbol_amistoso),
        new Pair2<>("rugby", R.drawable.rugby_generico),
        new Pair2<>("beisbol", R.drawable.beisbol_generico),
        new Pair2<>("baseball", R.drawable.beisbol_generico),
        new Pair2<>("boxeo", R.drawable.boxeo_generico),
        new Pair2<>("boxing", R.drawable.boxeo_generico)
    );

    /**
     * Header words that name no league, such as "Eventos" in "Eventos: Rugby - URBA". When the
     * text before the colon equals one of them, findLogo searches the text after the colon
     * instead.
     */
    public static final Set<String> genericWords = SetUtils.setOf(
        new String[]{"evento", "eventos", "otros"}
    );

    /**
     * Verifica si el canal inicia con el evento
     *
     * @param text    Texto normalizado
     * @param keyword Evento normalizado
     * @return TRUE si el canal empieza con el evento.
     */
    public static boolean startsWithWord(String text, String keyword) {
        // Without the prefix match the keyword cannot be a leading word, so the answer is false at
        // once.
        if (!StringExt.startsWith(text, keyword, false)) return false;
        // The keyword length is the index of the first character after the prefix in text.
        int start = keyword.length();
        // nextChar is null when the prefix runs to the very end of text, meaning text and keyword
        // are the same length.
        Character nextChar = (start >= 0 && start < text.length()) ? text.charAt(start) : null;
        // An exact match, such as "nfl" against "nfl", counts as a whole word.
        if (nextChar == null) return true;
        // Only a non-alphanumeric character ends the word. For example "rugby - urba" matches
        // "rugby" because a space follows, while "f12" does not match "f1" because '2' is a digit.
        return !Character.isLetterOrDigit(nextChar);
    }

    /**
     * Normaliza un nombre: minúsculas, sin tildes, trimmed.
     */
    public static String normalizeText(String text) {
        // Trimming comes first and lowercasing uses Locale.ROOT, so the result is the same on any
        // device language and stays comparable with the lowercase keys.
        text = StringUtils.trim(text).toString().toLowerCase(Locale.ROOT);
        // NFD splits an accented letter into its base letter plus a separate combining mark.
        text = Normalizer.normalize(text, Normalizer.Form.NFD);
        // Removing the nonspacing marks leaves only base letters. For example "Perú" becomes
        // "peru" and "Brasileirão" becomes "brasileirao", which is the form the table keys and
        // country labels use.
        text = Pattern.compile("\\p{Mn}+").matcher(text).replaceAll("");
        // En dashes become plain hyphens, so "Tenis – US Open" normalizes to "tenis - us open" and
        // can match that otherSports key.
        text = text.replace('\u2013', '-');
        // Em dashes are folded to a hyphen in the same way.
        text = text.replace('\u2014', '-');
        // Collapsing whitespace runs to one space lets "liga   mx" match the key "liga mx".
        // Hyphens are kept, so "dominican-republic" still matches its countryNames key.
        text = Pattern.compile("\\s+").matcher(text).replaceAll(" ");
        return text;
    }

    /**
     * Normaliza el país del evento para que coincida con la lista superior
     */
    public static final Map<String, String> countryNames = MapUtils.mapOf(
        new Pair2<>("brazil", "brasil"),
        new Pair2<>("italy", "italia"),
        new Pair2<>("spain", "espana"),
        new Pair2<>("germany", "alemania"),
        new Pair2<>("france", "francia"),
        new Pair2<>("england", "inglaterra"),
        new Pair2<>("netherlands", "paises bajos"),
        new Pair2<>("usa", "estados unidos"),
        new Pair2<>("scotland", "escocia"),
        new Pair2<>("belgium", "belgica"),
        new Pair2<>("turkey", "turquia"),
        new Pair2<>("japan", "japon"),
        new Pair2<>("dominican-republic", "republica dominicana"),
        new Pair2<>("el-salvador", "el salvador"),
        new Pair2<>("costa-rica", "costa rica"),
        new Pair2<>("south-korea", "corea del sur")
    );

    /**
     * Returns a drawable id, or null when every stage misses. The first stage that reaches a
     * decision ends the search.
     */
    public static Integer findLogo(String eventName, String eventCountry) {

        // Only the text before the colon is used as the key. For example "LaLiga: Real Madrid vs
        // Betis" gives "laliga".
        String keyWord = normalizeText(StringUtils.substringBefore(eventName, ":"));
        // The country goes through the same normalization, so it can be compared with the
        // accent-free labels in regionalLeagues.
        String country = normalizeText(eventCountry);

        // English names are translated into the Spanish form the variant labels use, for example
        // "Brazil" becomes "brazil" and then "brasil".
        String eventCountryKnownName = countryNames.get(country);

        // Names missing from countryNames keep their normalized value. For example "Saudi Arabia"
        // stays "saudi arabia".
        if (eventCountryKnownName != null) {
            country = eventCountryKnownName;
        }

        // This is an exact key lookup, so a title with extra words such as "laliga jornada 3"
        // misses here and goes on to the prefix scan.
        List<IndexedLabel> variants = regionalLeagues.get(keyWord);

        // Once the key exists, the result is decided in this branch, and the otherSports and
        // sportLogos fallbacks are skipped even when no variant fits.
        if (variants != null) {

            // match stays null unless some variant accepts the country.
            IndexedLabel match = null;

            // Variants are tried in list order and the first that fits wins. For "primera
            // division" with country "Chile", the labels "uruguay" and "paraguay" fail and "chile"
            // selects liga_cl_primera_division.
            for (IndexedLabel entry : variants) {

                // The label is the required country text for this variant, or null when the league
                // does not depend on the country.
                String leagueCountry = entry.label;

                // A null label accepts any country. Otherwise the label must occur inside the
                // country string. For example "pro league" with "saudi arabia" matches because it
                // contains "arabia", and "serie a" with "brasil" skips the "italia" variant.
                if (leagueCountry == null || StringUtils.contains(country, leagueCountry, false)) {
                    // The first variant that fits is kept.
                    match = entry;
                    // Stopping here keeps earlier variants in the list ahead of later ones.
                    break;
                }
            }

            // A known key whose variants all reject the country yields null. For example "serie a"
            // with country "argentina" returns null.
            return (match != null) ? match.index : null;
        }

        // This second stage runs only for keys absent from regionalLeagues.
        Pair2<String, Integer> matchSubstring = null;

        // otherSports is scanned in order, so specific entries placed before generic ones win. For
        // example "tenis - us open" is listed ahead of "tenis", so that title gets tenis_us_open
        // rather than tenis_generico.
        for (Pair2<String, Integer> othersEntry : otherSports) {
            // The key must begin with the entry text as a whole word. For example "golf - pga
            // championship" matches "golf".
            if (startsWithWord(keyWord, othersEntry.first)) {
                // The first prefix hit is kept.
                matchSubstring = othersEntry;
                // Stopping at the first hit keeps the order of otherSports significant.
                break;
            }
        }

        // A prefix hit on the header text returns before the generic-word check.
        if (matchSubstring != null) return matchSubstring.second;

        // When the header is only a generic word, the event itself is named after the colon.
        if (genericWords.contains(keyWord)) {

            // The text after the colon is normalized the same way. For example "Eventos: Rugby -
            // URBA" gives "rugby - urba".
            String normalized = normalizeText(StringUtils.substringAfter(eventName, ":", ""));

            // found stays null when no otherSports entry begins the text after the colon.
            Pair2<String, Integer> found = null;

            // The same ordered prefix scan as above, now applied to the part after the colon.
            for (Pair2<String, Integer> it : otherSports) {
                // The same word-boundary rule applies here as in the first scan.
                if (startsWithWord(normalized, it.first)) {
                    // The first entry that matches is kept.
                    found = it;
                    // Stopping here means earlier otherSports entries win over later ones.
                    break;
                }
            }

            // For the example "rugby - urba", this returns rugby_urba, because "rugby - urba" is
            // listed ahead of "rugby".
            if (found != null) return found.second;
        }

        // The last fallback looks up sportLogos with the normalized country, so it hits only when
        // the country field holds one of its keys, such as "futbol" or "tennis". Otherwise the
        // result is null.
        return sportLogos.get(country);
    }
}
