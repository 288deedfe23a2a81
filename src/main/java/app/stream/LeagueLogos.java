package app.stream;

import com.dorvaro.mirror.R;

import kotlin.Pair;
import app.highlight.HighlightUtils;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import app.mirror.tasks.StringUtils;
import app.mirror.tasks.StringExt;
import app.util.SetUtils;
import app.util.MapUtils;

/**
 * Static lookup tables that map an event name, and optionally its country, to a drawable id. Every
 * key is kept in the form normalizeText produces, because all lookups here compare exact
 * normalized strings.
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
        new Pair<>("laliga", toRegionList(null, R.drawable.liga_es_laliga)),
        new Pair<>("laliga smartbank", toRegionList(null, R.drawable.liga_es_laliga_2)),
        new Pair<>("laliga 2", toRegionList(null, R.drawable.liga_es_laliga_2)),
        new Pair<>("kings league", toRegionList(null, R.drawable.liga_es_kings_league)),

        // --- INGLATERRA ---
        new Pair<>("premier league", toRegionList(null, R.drawable.liga_en_premier_league)),
        new Pair<>("championship", toRegionList(null, R.drawable.liga_en_championship)),
        new Pair<>("league one", toRegionList(null, R.drawable.liga_en_league_one)),
        new Pair<>("efl cup", toRegionList(null, R.drawable.copa_en_efl_cup)),
        new Pair<>("carabao cup", toRegionList(null, R.drawable.copa_en_efl_cup)),

        // --- ITALIA ---
        new Pair<>("serie a", kotlin.collections.CollectionsKt.listOf(
            new IndexedLabel[]{
                new IndexedLabel("italia", R.drawable.liga_it_serie_a),
                new IndexedLabel("brasil", R.drawable.liga_br_brasileirao)
            }
        )),
        new Pair<>("serie a italia", toRegionList(null, R.drawable.liga_it_serie_a)),
        new Pair<>("copa de italia", toRegionList(null, R.drawable.copa_it_coppa_italia)),
        new Pair<>("copa italia", toRegionList(null, R.drawable.copa_it_coppa_italia)),
        new Pair<>("coppa italia", toRegionList(null, R.drawable.copa_it_coppa_italia)),

        // --- ALEMANIA ---
        new Pair<>("bundesliga", toRegionList(null, R.drawable.liga_de_bundesliga)),
        new Pair<>("2. bundesliga", toRegionList(null, R.drawable.liga_de_bundesliga_2)),
        new Pair<>("dfb pokal", toRegionList(null, R.drawable.copa_de_dfb_pokal)),
        new Pair<>("copa de alemania", toRegionList(null, R.drawable.copa_de_dfb_pokal)),
        new Pair<>("supercopa de alemania", toRegionList(null, R.drawable.copa_de_supercopa)),

        // --- FRANCIA ---
        new Pair<>("ligue 1", toRegionList(null, R.drawable.liga_fr_ligue_1)),

        // --- PAÍSES BAJOS ---
        new Pair<>("eredivisie", toRegionList(null, R.drawable.liga_nl_eredivisie)),
        new Pair<>("eerste divisie", toRegionList(null, R.drawable.liga_nl_eerste_divisie)),
        new Pair<>("eredivisie femenina", toRegionList(null, R.drawable.liga_nl_eredivisie_femenina)),

        // --- PORTUGAL ---
        new Pair<>("primeira liga", toRegionList(null, R.drawable.liga_pt_primeira_liga)),
        new Pair<>("liga portuguesa", toRegionList(null, R.drawable.liga_pt_primeira_liga)),

        // --- TURQUÍA ---
        new Pair<>("super lig", toRegionList(null, R.drawable.liga_tr_super_lig)),
        new Pair<>("super lig de turquia", toRegionList(null, R.drawable.liga_tr_super_lig)),

        // --- GRECIA ---
        new Pair<>("superliga de grecia", toRegionList(null, R.drawable.liga_gr_superliga)),

        // --- RUSIA ---
        new Pair<>("copa de rusia", toRegionList(null, R.drawable.copa_ru_copa_de_rusia)),

        // --- ARABIA SAUDITA ---
        new Pair<>("pro league", toRegionList("arabia", R.drawable.liga_sa_pro_league)),
        new Pair<>("saudi pro league", toRegionList(null, R.drawable.liga_sa_pro_league)),
        new Pair<>("liga profesional saudi", toRegionList(null, R.drawable.liga_sa_pro_league)),
        new Pair<>("arabia saudita", toRegionList(null, R.drawable.liga_sa_pro_league)),

        // --- MÉXICO ---
        new Pair<>("liga mx", toRegionList(null, R.drawable.liga_mx_liga_mx)),
        new Pair<>("liga mx femenil", toRegionList(null, R.drawable.liga_mx_femenil)),
        new Pair<>("liga de expansion mx", toRegionList(null, R.drawable.liga_mx_expansion)),

        // --- USA ---
        new Pair<>("mls", toRegionList(null, R.drawable.liga_us_mls)),
        new Pair<>("major league soccer", toRegionList(null, R.drawable.liga_us_mls)),
        new Pair<>("leagues cup", toRegionList(null, R.drawable.copa_na_leagues_cup)),
        new Pair<>("concacaf central american cup", toRegionList(null, R.drawable.copa_concacaf_centroamericana)),
        new Pair<>("copa centroamericana de concacaf", toRegionList(null, R.drawable.copa_concacaf_centroamericana)),

        // --- ARGENTINA ---
        new Pair<>("liga profesional", toRegionList("argentina", R.drawable.liga_ar_liga_profesional)),
        new Pair<>("liga de argentina", toRegionList(null, R.drawable.liga_ar_liga_profesional)),
        new Pair<>("futbol argentina", toRegionList(null, R.drawable.liga_ar_liga_profesional)),
        new Pair<>("copa argentina", toRegionList(null, R.drawable.copa_ar_copa_argentina)),
        new Pair<>("copa de argentina", toRegionList(null, R.drawable.copa_ar_copa_argentina)),
        new Pair<>("torneo de reserva", toRegionList(null, R.drawable.liga_ar_reserva)),

        // --- BRASIL ---
        new Pair<>("brasileirao", toRegionList(null, R.drawable.liga_br_brasileirao)),
        new Pair<>("serie a brasil", toRegionList(null, R.drawable.liga_br_brasileirao)),
        new Pair<>("serie b", toRegionList("brasil", R.drawable.liga_br_serie_b)),
        new Pair<>("brasileiro femenino", toRegionList(null, R.drawable.liga_br_femenino)),
        new Pair<>("copa de brasil", toRegionList(null, R.drawable.copa_br_copa_do_brasil)),
        new Pair<>("copa do brazil", toRegionList(null, R.drawable.copa_br_copa_do_brasil)),

        // --- COLOMBIA ---
        new Pair<>("primera a", toRegionList("colombia", R.drawable.liga_co_primera_a)),
        new Pair<>("liga betplay dimayor", toRegionList(null, R.drawable.liga_co_primera_a)),
        new Pair<>("liga de colombia", toRegionList(null, R.drawable.liga_co_primera_a)),
        new Pair<>("copa colombia", toRegionList(null, R.drawable.copa_co_copa_colombia)),
        new Pair<>("torneo betplay dimayor", toRegionList(null, R.drawable.liga_co_primera_b)),

        // --- ECUADOR ---
        new Pair<>("liga de ecuador", toRegionList(null, R.drawable.liga_ec_serie_a)),
        new Pair<>("futbol ecuador", toRegionList(null, R.drawable.liga_ec_serie_a)),
        new Pair<>("copa ecuador", toRegionList(null, R.drawable.copa_ec_copa_ecuador)),

        // --- PERÚ ---
        new Pair<>("liga 1", toRegionList("peru", R.drawable.liga_pe_liga_1)),
        new Pair<>("liga 2", toRegionList("peru", R.drawable.liga_pe_liga_2)),
        new Pair<>("liga 3", toRegionList("peru", R.drawable.liga_pe_liga_3)),
        new Pair<>("liga de peru", toRegionList(null, R.drawable.liga_pe_liga_1)),

        // --- CHILE ---
        new Pair<>("liga de chile", toRegionList(null, R.drawable.liga_cl_primera_division)),
        new Pair<>("liga de primera", toRegionList(null, R.drawable.liga_cl_primera_division)),
        new Pair<>("primera b", kotlin.collections.CollectionsKt.listOf(
            new IndexedLabel[]{
                new IndexedLabel("chile", R.drawable.liga_cl_primera_b),
                new IndexedLabel("colombia", R.drawable.liga_co_primera_b)
            }
        )),
        new Pair<>("liga de ascenso", toRegionList(null, R.drawable.liga_cl_primera_b)),
        new Pair<>("copa chile", toRegionList(null, R.drawable.copa_cl_copa_chile)),

        // --- URUGUAY ---
        new Pair<>("primera division", kotlin.collections.CollectionsKt.listOf(
            new IndexedLabel[]{
                new IndexedLabel("uruguay", R.drawable.liga_uy_primera_division),
                new IndexedLabel("paraguay", R.drawable.liga_py_primera_division),
                new IndexedLabel("chile", R.drawable.liga_cl_primera_division),
                new IndexedLabel("bolivia", R.drawable.liga_bo_primera_division)
            }
        )),
        new Pair<>("copa de la division profesional", toRegionList(null, R.drawable.liga_bo_primera_division)),
        new Pair<>("copa de la division", toRegionList(null, R.drawable.liga_bo_primera_division)),
        new Pair<>("liga de paraguay", toRegionList(null, R.drawable.liga_py_primera_division)),
        new Pair<>("copa de primera", toRegionList(null, R.drawable.liga_py_primera_division)),
        new Pair<>("copa paraguay", toRegionList(null, R.drawable.copa_py_copa_paraguay)),
        new Pair<>("futbol uruguay", toRegionList(null, R.drawable.liga_uy_primera_division)),
        new Pair<>("liga de uruguay", toRegionList(null, R.drawable.liga_uy_primera_division)),
        new Pair<>("segunda division", kotlin.collections.CollectionsKt.listOf(
            new IndexedLabel[]{
                new IndexedLabel("uruguay", R.drawable.liga_uy_segunda_division),
                new IndexedLabel("espana", R.drawable.liga_es_laliga_2),
                new IndexedLabel("peru", R.drawable.liga_pe_liga_2)
            }
        )),
        new Pair<>("copa uruguay", toRegionList(null, R.drawable.copa_uy_copa_uruguay)),

        // --- CONMEBOL ---
        new Pair<>("copa libertadores", toRegionList(null, R.drawable.copa_conmebol_libertadores)),
        new Pair<>("copa sudamericana", toRegionList(null, R.drawable.copa_conmebol_sudamericana)),
        new Pair<>("sudamericana", toRegionList(null, R.drawable.copa_conmebol_sudamericana)),

        // --- UEFA ---
        new Pair<>("champions league", toRegionList(null, R.drawable.copa_uefa_champions)),
        new Pair<>("uefa champions league", toRegionList(null, R.drawable.copa_uefa_champions)),
        new Pair<>("uefa champions league draw *fase de grupos", toRegionList(null, R.drawable.copa_uefa_champions)),
        new Pair<>("sorteo de la champions, en directo", toRegionList(null, R.drawable.copa_uefa_champions)),
        new Pair<>("europa league", toRegionList(null, R.drawable.copa_uefa_europa_league)),
        new Pair<>("uefa europa league", toRegionList(null, R.drawable.copa_uefa_europa_league)),
        new Pair<>("uefa europa league draw *fase de grupos", toRegionList(null, R.drawable.copa_uefa_europa_league)),
        new Pair<>("conference league", toRegionList(null, R.drawable.copa_uefa_conference_league)),
        new Pair<>("uefa conference league", toRegionList(null, R.drawable.copa_uefa_conference_league)),
        new Pair<>("uefa conference league draw *fase de grupos", toRegionList(null, R.drawable.copa_uefa_conference_league)),
        new Pair<>("uefa youth league", toRegionList(null, R.drawable.copa_uefa_youth_league)),
        new Pair<>("youth league", toRegionList(null, R.drawable.copa_uefa_youth_league)),

        // --- FIFA ---
        new Pair<>("copa intercontinental", toRegionList(null, R.drawable.copa_fifa_intercontinental)),
        new Pair<>("copa mundial femenina", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),
        new Pair<>("copa mundial femenina sub-20", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),
        new Pair<>("copa mundial femenina sub-20 de la fifa", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),
        new Pair<>("mundial femenina sub-20 de la fifa", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),
        new Pair<>("mundial femenina sub-20", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),
        new Pair<>("world cup - u20 - women", toRegionList(null, R.drawable.copa_fifa_mundial_femenino_sub20)),

        // --- FALLBACK AMISTOSO ---
        new Pair<>("amistoso internacional", toRegionList(null, R.drawable.futbol_amistoso)),
        new Pair<>("inglatera vs argentina", toRegionList(null, R.drawable.futbol_amistoso))
    );

    /**
     * Builds a one-variant list. A null region means the entry applies to any country, including
     * an empty one.
     */
    public static List<IndexedLabel> toRegionList(String region, int index) {
        // The region label is compared against the event country by substring in findLogo. For
        // example, "arabia" matches an event country of "arabia saudita".
        return HighlightUtils.wrapSingleton(new IndexedLabel(region, index));
    }

    /**
     * fallback para palabras clave parciales (deportes sin liga conocida)
     */
    public static final List<Pair<String, Integer>> otherSports = kotlin.collections.CollectionsKt.listOf(
        new Pair<>("tenis - us open", R.drawable.tenis_us_open),
        new Pair<>("tenis us open", R.drawable.tenis_us_open),
        new Pair<>("tenis - starts of the open", R.drawable.tenis_us_open),
        new Pair<>("tenis - m1000 cincinnati", R.drawable.tenis_cincinnati),
        new Pair<>("wta cincinnati", R.drawable.tenis_cincinnati),
        new Pair<>("golf", R.drawable.golf_pga_tour),
        new Pair<>("tour championship", R.drawable.golf_pga_tour),
        new Pair<>("third round of the us open", R.drawable.tenis_us_open),
        new Pair<>("us open", R.drawable.tenis_us_open),
        new Pair<>("rugby - urba", R.drawable.rugby_urba),
        new Pair<>("rugby", R.drawable.rugby_generico),
        new Pair<>("ciclismo - la vuelta", R.drawable.ciclismo_la_vuelta),
        new Pair<>("espn knockout", R.drawable.boxeo_espn_knockout),
        new Pair<>("little league world series", R.drawable.beisbol_little_league),
        new Pair<>("little ligue world series", R.drawable.beisbol_little_league),
        new Pair<>("mlb", R.drawable.beisbol_mlb),
        new Pair<>("nfl", R.drawable.nfl),
        new Pair<>("nba summer league", R.drawable.nba_summer_league),
        new Pair<>("ufc", R.drawable.ufc),
        new Pair<>("f1", R.drawable.f1),
        new Pair<>("f2", R.drawable.f2),
        new Pair<>("f3", R.drawable.f3),
        new Pair<>("motogp", R.drawable.motogp),
        new Pair<>("moto gp", R.drawable.motogp),
        new Pair<>("porsche supercup", R.drawable.porsche_supercup),
        new Pair<>("indycar series", R.drawable.indycar),
        new Pair<>("indycar", R.drawable.indycar),
        new Pair<>("worldsbk", R.drawable.worldsbk),
        new Pair<>("tenis", R.drawable.tenis_generico)
    );

    /**
     * Deportes como fallback final.
     * Si no se halla la liga especificada, intenta obtener el deporte,
     * y de no hallarse en esta lista, se obtiene el país para verificar si existe en esta lista.
     */
    public static final Map<String, Integer> sportLogos = MapUtils.mapOf(
        new Pair<>("tennis", R.drawable.tenis_generico),
        new Pair<>("tenis", R.drawable.tenis_generico),
        new Pair<>("futbol", R.drawable.futbol_amistoso),
        new Pair<>("football", R.drawable.futbol_amistoso),
        new Pair<>("rugby", R.drawable.rugby_generico),
        new Pair<>("beisbol", R.drawable.beisbol_generico),
        new Pair<>("baseball", R.drawable.beisbol_generico),
        new Pair<>("boxeo", R.drawable.boxeo_generico),
        new Pair<>("boxing", R.drawable.boxeo_generico)
    );

    /**
     * Words that mean the event name carries no league before the colon. findLogo then retries
     * otherSports with the text after the colon.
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
        // A plain prefix test is not enough. Without the boundary check below, "f1" would match
        // "f10" and "nfl" would match "nfls".
        if (!StringExt.startsWith(text, keyword, false)) return false;
        // keyword.length() is never negative, so the index is only out of range when the keyword
        // covers the whole text.
        int start = keyword.length();
        // A null nextChar means the text ends exactly where the keyword ends.
        Character nextChar = (start >= 0 && start < text.length()) ? text.charAt(start) : null;
        // An exact match counts as starting with the word.
        if (nextChar == null) return true;
        // The keyword must end on a boundary. For example, "rugby - urba" starts with "rugby"
        // because the next char is a space, while "rugbyleague" does not.
        return !Character.isLetterOrDigit(nextChar);
    }

    /**
     * Normaliza un nombre: minúsculas, sin tildes, trimmed.
     */
    public static String normalizeText(String text) {
        // Locale.ROOT keeps lowercasing independent of the device locale, so keys such as "liga"
        // still match under a Turkish locale.
        text = StringUtils.trim(text).toString().toLowerCase(Locale.ROOT);
        // NFD splits accented letters into a base letter plus combining marks, so the next step
        // can drop the marks. For example, "Turquía" becomes "turquia".
        text = Normalizer.normalize(text, Normalizer.Form.NFD);
        // Removes only the combining marks, so ñ becomes n and "España" becomes "espana", which
        // matches the "espana" key.
        text = Pattern.compile("\\p{Mn}+").matcher(text).replaceAll("");
        // En and em dashes become a plain hyphen, so "Tenis – US Open" matches the "tenis - us
        // open" entry.
        text = text.replace('\u2013', '-');
        text = text.replace('\u2014', '-');
        // Collapsing whitespace runs to one space lets "Premier   League" hit the single-spaced
        // key. Leading and trailing spaces were already removed by the trim.
        text = Pattern.compile("\\s+").matcher(text).replaceAll(" ");
        return text;
    }

    /**
     * Normaliza el país del evento para que coincida con la lista superior
     */
    public static final Map<String, String> countryNames = MapUtils.mapOf(
        new Pair<>("brazil", "brasil"),
        new Pair<>("italy", "italia"),
        new Pair<>("spain", "espana"),
        new Pair<>("germany", "alemania"),
        new Pair<>("france", "francia"),
        new Pair<>("england", "inglaterra"),
        new Pair<>("netherlands", "paises bajos"),
        new Pair<>("usa", "estados unidos"),
        new Pair<>("scotland", "escocia"),
        new Pair<>("belgium", "belgica"),
        new Pair<>("turkey", "turquia"),
        new Pair<>("japan", "japon"),
        new Pair<>("dominican-republic", "republica dominicana"),
        new Pair<>("el-salvador", "el salvador"),
        new Pair<>("costa-rica", "costa rica"),
        new Pair<>("south-korea", "corea del sur")
    );

    /**
     * Returns a drawable id, or null when nothing matches. It checks regionalLeagues first, then
     * otherSports by prefix, then otherSports again on the text after ":" for generic prefixes,
     * and finally sportLogos keyed by country.
     */
    public static Integer findLogo(String eventName, String eventCountry) {

        // Only the part before the first ":" is used as the league key. For example, "Premier
        // League: Arsenal vs Chelsea" gives "premier league".
        String keyWord = normalizeText(StringUtils.substringBefore(eventName, ":"));
        String country = normalizeText(eventCountry);

        // Translates English or slug country names into the Spanish, accentless forms used as
        // variant labels. For example, "Brazil" becomes "brasil" and "south-korea" becomes "corea
        // del sur".
        String eventCountryKnownName = countryNames.get(country);

        // Unknown countries stay in their normalized form.
        if (eventCountryKnownName != null) {
            country = eventCountryKnownName;
        }

        // The lookup is an exact match on the whole normalized key, not a prefix match.
        List<IndexedLabel> variants = regionalLeagues.get(keyWord);

        // Once the key is found here, the method returns from this branch even when no variant
        // fits the country. For example, "serie a" with country "francia" returns null and never
        // reaches otherSports or sportLogos.
        if (variants != null) {

            IndexedLabel match = null;

            // The first matching variant wins, so for shared names such as "primera division" the
            // list order decides ties.
            for (IndexedLabel entry : variants) {

                String leagueCountry = entry.label;

                // A null label matches any country. Otherwise the event country only has to
                // contain the label, so "chile" also matches a longer country string that includes
                // it.
                if (leagueCountry == null || StringUtils.contains(country, leagueCountry, false)) {
                    match = entry;
                    break;
                }
            }

            return (match != null) ? match.index : null;
        }

        // The prefix fallback covers sports whose event names carry extra text after the
        // competition name.
        Pair<String, Integer> matchSubstring = null;

        // Order in otherSports matters because the first prefix hit wins. Specific entries such as
        // "rugby - urba" or "tenis - us open" must stay before generic ones such as "rugby" or
        // "tenis".
        for (Pair<String, Integer> othersEntry : otherSports) {
            if (startsWithWord(keyWord, othersEntry.getFirst())) {
                matchSubstring = othersEntry;
                break;
            }
        }

        if (matchSubstring != null) return matchSubstring.getSecond();

        // Generic prefixes such as "Otros: Rugby - URBA" carry the real sport after the colon.
        if (genericWords.contains(keyWord)) {

            // When there is no colon, the default "" yields an empty string, which cannot start
            // with any otherSports entry, so this retry finds nothing.
            String normalized = normalizeText(StringUtils.substringAfter(eventName, ":", ""));

            Pair<String, Integer> found = null;

            // Only otherSports is retried with this text, not regionalLeagues. So "Eventos:
            // Premier League" does not reach the league table.
            for (Pair<String, Integer> it : otherSports) {
                if (startsWithWord(normalized, it.getFirst())) {
                    found = it;
                    break;
                }
            }

            if (found != null) return found.getSecond();
        }

        // The last fallback uses the normalized country string as the key, so it only hits when
        // eventCountry holds a sport word such as "Fútbol" (normalized to "futbol") or "Tennis".
        // Any other value returns null.
        return sportLogos.get(country);
    }
}
