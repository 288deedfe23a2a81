package app.stream;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** País por canal, lista de países habilitados y alias por marca. */
public abstract class ChannelCountries {

    /** Países que se aceptan como sufijo "<texto> · <país>" en el nombre del canal. */
    public static final Set<String> latamCountries = kotlin.collections.SetsKt.setOf(new String[]{"Latinoamérica", "México", "Brasil", "USA",
            "Argentina", "Colombia", "España", "Perú", "Chile"});

    // Orden = prioridad: gana el primer país con una palabra clave presente en el nombre.
    // "$" al final: la palabra clave tiene que cerrar el nombre del canal.
    public static final Object countryKeywords = kotlin.collections.MapsKt.mapOf(
            new kotlin.Pair("Argentina", kotlin.collections.CollectionsKt.listOf(new String[]{"argentina", " ar$", "tyc sports"})),
            new kotlin.Pair("Brasil", kotlin.collections.CollectionsKt.listOf(new String[]{"brasil", "brazil", " br$", "sportv", "premiere", "globo", "band"})),
            new kotlin.Pair("México", kotlin.collections.CollectionsKt.listOf(new String[]{"mexico", "méxico", " mx$", "azteca", "televisa", "tudn"})),
            new kotlin.Pair("USA", kotlin.collections.CollectionsKt.listOf(new String[]{"usa", " us$", "estados unidos", "telemundo", "univision", "unimas", "unimás"})),
            new kotlin.Pair("España", kotlin.collections.CollectionsKt.listOf(new String[]{"españa", "espana", " es$", "laliga tv", "movistar"})),
            new kotlin.Pair("Chile", kotlin.collections.CollectionsKt.listOf(new String[]{"chile", " cl$"})),
            new kotlin.Pair("Colombia", kotlin.collections.CollectionsKt.listOf(new String[]{"colombia", " co$", "win sports"})),
            new kotlin.Pair("Perú", kotlin.collections.CollectionsKt.listOf(new String[]{"peru", "perú", " pe$", "liga 1 max", "movistar deportes"})),
            new kotlin.Pair("Honduras", kotlin.collections.CollectionsKt.listOf(new String[]{"honduras", "tvc deportes"})),
            new kotlin.Pair("Ecuador", kotlin.collections.CollectionsKt.listOf(new String[]{"ecuador", "ecdf", "ecuavisa"})),
            new kotlin.Pair("Uruguay", kotlin.collections.CollectionsKt.listOf("uruguay")),
            new kotlin.Pair("Venezuela", kotlin.collections.CollectionsKt.listOf("venezuela")),
            new kotlin.Pair("Bolivia", kotlin.collections.CollectionsKt.listOf("bolivia")),
            new kotlin.Pair("Paraguay", kotlin.collections.CollectionsKt.listOf("paraguay")),
            new kotlin.Pair("Reino Unido", kotlin.collections.CollectionsKt.listOf(new String[]{" uk$", "united kingdom", "sky sports"})),
            new kotlin.Pair("Italia", kotlin.collections.CollectionsKt.listOf(new String[]{"italia", " it$"})),
            new kotlin.Pair("Francia", kotlin.collections.CollectionsKt.listOf(new String[]{"francia", "france", " fr$"})),
            new kotlin.Pair("Portugal", kotlin.collections.CollectionsKt.listOf(new String[]{"portugal", " pt$"})),
            new kotlin.Pair("Alemania", kotlin.collections.CollectionsKt.listOf(new String[]{"alemania", "germany", " de$"}))
    );

    // Marca del canal -> país, para canales cuyo nombre no lo indica.
    public static final Object channelCountryAliases = kotlin.collections.MapsKt.mapOf(
            new kotlin.Pair("hondurasplay", "Honduras"),
            new kotlin.Pair("rdcanais", "Brasil"),
            new kotlin.Pair("tvboliviana", "Bolivia")
    );

    /**
     * Codes to the display names used everywhere else. These names must match the keys of
     * countryKeywords and regionCountries character for character, because every lookup compares
     * plain strings.
     */
    public static final Object countryNames = kotlin.collections.MapsKt.mapOf(
            new kotlin.Pair("AR", "Argentina"), new kotlin.Pair("BR", "Brasil"), new kotlin.Pair("MX", "México"),
            new kotlin.Pair("US", "USA"), new kotlin.Pair("ES", "España"), new kotlin.Pair("CL", "Chile"),
            new kotlin.Pair("CO", "Colombia"), new kotlin.Pair("PE", "Perú"),
            new kotlin.Pair("HN", "Honduras"), new kotlin.Pair("EC", "Ecuador"), new kotlin.Pair("UY", "Uruguay"),
            new kotlin.Pair("VE", "Venezuela"), new kotlin.Pair("BO", "Bolivia"), new kotlin.Pair("PY", "Paraguay"),
            new kotlin.Pair("GT", "Guatemala"), new kotlin.Pair("GB", "Reino Unido"), new kotlin.Pair("IT", "Italia"),
            new kotlin.Pair("CR", "Costa Rica"), new kotlin.Pair("PA", "Panamá"), new kotlin.Pair("SV", "El Salvador"),
            new kotlin.Pair("NI", "Nicaragua"), new kotlin.Pair("DO", "Rep. Dominicana"),
            new kotlin.Pair("FR", "Francia"), new kotlin.Pair("PT", "Portugal"), new kotlin.Pair("DE", "Alemania")
    );

    /** Agrupaciones: un canal de la región cuenta para cada uno de sus países. */
    public static final Map<String, Set<String>> regionCountries =
            Collections.singletonMap("Latinoamérica",
                    kotlin.collections.SetsKt.setOf(new String[]{"Argentina", "Bolivia", "Brasil", "Chile", "Colombia", "Costa Rica", "Ecuador",
                            "El Salvador", "Guatemala", "Honduras", "México", "Nicaragua", "Panamá", "Paraguay",
                            "Perú", "Rep. Dominicana", "Uruguay", "Venezuela"}));

    /** Nombres de códigos que no están en countryNames, cargados con loadCountriesJson(). */
    public static final ConcurrentHashMap<String, String> extraCountryNames =
            new ConcurrentHashMap<>();

    // Códigos habilitados por defecto; loadCountriesJson() los reemplaza.
    public static volatile List<String> enabledCodes =
            kotlin.collections.CollectionsKt.listOf(new String[]{"AR", "BO", "CL", "CO", "EC", "HN", "MX", "PE", "PY"});

    /**
     * Reverse lookup over countryNames and extraCountryNames. It returns "" when no entry carries
     * this name.
     */
    public static String countryCodeForName(String country) {
        for (Object item : kotlin.collections.SetsKt.plus(((Map<String, String>) countryNames).entrySet(), extraCountryNames.entrySet())) {
            Map.Entry entry = (Map.Entry) item;
            if (kotlin.jvm.internal.Intrinsics.areEqual(entry.getValue(), kotlin.text.StringsKt.trim(country).toString())) {
                String key = (String) entry.getKey();
                return key != null ? key : "";
            }
        }
        return "";
    }

    /** ¿Pertenece el canal al país? Lista explícita (split por coma) o país único con agrupación por región. */
    public static boolean matchesCountry(Channel channel, String country) {
        // An empty country never matches, not even a channel that has no country of its own.
        if (kotlin.text.StringsKt.isBlank(country)) return false;
        Set<String> explicitCountries = countrySetOf(channel);
        // An explicit comma list decides on its own; region grouping and name inference are
        // skipped.
        if (explicitCountries != null) return explicitCountries.contains(country);
        String ownCountry = resolveCountry(channel);
        if (kotlin.jvm.internal.Intrinsics.areEqual(ownCountry, country)) return true;
        // A "Latinoamérica" channel counts for each member country, so country "Chile" matches it.
        Set<String> region = regionCountries.get(ownCountry);
        return region != null && region.contains(country);
    }

    // Orden: país explícito del catálogo > nombre del canal > marca del canal > "".
    public static String resolveCountry(Channel channel) {
        String explicit = channel.pais;
        if (!kotlin.text.StringsKt.isBlank(explicit)) {
            String trimmed = kotlin.text.StringsKt.trim(explicit).toString();
            // Lista de varios países: la resuelve countrySetOf().
            if (kotlin.text.StringsKt.contains(trimmed, ',', false)) return "";
            // Código corto (AR, BR...): se traduce al nombre largo si se conoce.
            if (trimmed.length() <= 3) {
                String byCode = countryNameForCode(trimmed);
                if (!kotlin.text.StringsKt.isBlank(byCode)) return byCode;
            }
            // Unknown short codes and longer names are returned exactly as given.
            return trimmed;
        }
        // Con paisSeguro y sin país explícito no se infiere nada.
        if (channel.paisSeguro) return "";
        // Nombre "<texto> · <país>": vale el país final si está en latamCountries.
        String name = kotlin.text.StringsKt.trim(channel.name).toString();
        // A suffix outside latamCountries falls through to keyword matching.
        if (kotlin.text.StringsKt.contains(name, '·', false)) {
            String afterSeparator = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.substringAfterLast(name, '·', name)).toString();
            if (latamCountries.contains(afterSeparator)) return afterSeparator;
        }
        // Locale.ROOT keeps lowercasing independent of the device language, and the keywords are
        // lowercase. The padding spaces give leading-space keywords such as " ar$" a word boundary
        // even when the name is only that word.
        String nameText = " " + name.toLowerCase(Locale.ROOT) + " ";
        for (Map.Entry<String, List<String>> entry : ((Map<String, List<String>>) countryKeywords).entrySet()) {
            String country = entry.getKey();
            for (String keyword : entry.getValue()) {
                // Keywords ending in "$" must close the name; the others may appear anywhere in
                // it. For example, "Fox AR" matches Argentina through " ar$", but "Fox AR HD" does
                // not.
                boolean matches = kotlin.text.StringsKt.endsWith(keyword, "$", false)
                        ? kotlin.text.StringsKt.endsWith(kotlin.text.StringsKt.trimEnd((CharSequence) nameText).toString(), kotlin.text.StringsKt.removeSuffix(keyword, "$"), false)
                        : kotlin.text.StringsKt.contains(nameText, keyword, false);
                if (matches) return country;
            }
        }
        String cocina = channel.cocina;
        // When cocina is set it is used instead of marca. An alias key only needs to appear
        // somewhere inside that text.
        String branchText = (kotlin.text.StringsKt.isBlank(cocina) ? channel.marca : cocina).toLowerCase(Locale.ROOT);
        for (Map.Entry<String, String> entry : ((Map<String, String>) channelCountryAliases).entrySet()) {
            if (kotlin.text.StringsKt.contains(branchText, entry.getKey(), false)) return entry.getValue();
        }
        // An empty result matches no country in matchesCountry and counts for none in
        // sortCountriesByChannels.
        return "";
    }

    public static String countryNameForCode(String code) {
        // The case of the code does not matter: "ar" resolves the same as "AR". A built-in name
        // takes precedence over an extra name for the same code.
        String cleaned = kotlin.text.StringsKt.trim(code).toString().toUpperCase(Locale.ROOT);
        String name = ((Map<String, String>) countryNames).get(cleaned);
        if (name == null) name = extraCountryNames.get(cleaned);
        return name != null ? name : "";
    }

    /**
     * País guardado para la lista de canales si sigue habilitado; si no, el que corresponde al
     * código de país del dispositivo si está habilitado; si no, "".
     */
    public static String savedChannelCountry(Context context) {
        DomainRouter.instance.getClass();
        SharedPreferences preferences = context.getSharedPreferences("misstreams", 0);
        String storedName = preferences.getString("pais_canales", "");
        if (storedName == null) storedName = "";
        // A stored choice is kept only while it is still enabled, so a country dropped by
        // loadCountriesJson falls back to the device suggestion.
        if (enabledCountries().contains(storedName)) return storedName;

        String override = DomainRouter.getCountryOverride(context);
        // A manual override, when present, replaces the IP-derived code.
        String ipCode = kotlin.text.StringsKt.isBlank(override) ? DomainRouter.getIpCountry(context) : override;
        String suggestedName = countryNameForCode(ipCode);
        // An unknown code yields "", and "" is never in enabledCountries because that list drops
        // empty names.
        if (enabledCountries().contains(suggestedName)) return suggestedName;

        return "";
    }

    /** Nombre del país del dispositivo según su código de dos letras, o "" si no hay código válido. */
    public static String deviceCountry(Context context) {
        DomainRouter.instance.getClass();
        String code = DomainRouter.getCountryOverride(context);
        // Only a two-letter override counts. Unlike savedChannelCountry, there is no IP fallback
        // here.
        if (code.length() != 2) code = null;
        return code != null ? countryNameForCode(code) : "";
    }

    /** Apply a backend-provided country list; false keeps the built-in fallback. */
    public static boolean loadCountriesJson(String json) {
        // Any parse error, including a missing "paises" array or a non-object entry, returns false
        // and leaves enabledCodes unchanged. Names already put into extraCountryNames before the
        // error stay there.
        try {
            JSONObject root = new JSONObject(json);
            JSONArray jArray = root.getJSONArray("paises");
            ArrayList<String> codes = new ArrayList<>();
            int length = jArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject o = jArray.getJSONObject(i);
                String p = o.optString("pais");
                String rawCode = kotlin.text.StringsKt.trim(p).toString().toUpperCase(Locale.ROOT);
                // Entries without a two-letter code are skipped, for example "ARG" or "".
                if (rawCode.length() != 2) continue;
                // The backend cannot rename built-in codes. A blank "nombre" stores nothing, so an
                // unknown code without a name is later dropped by enabledCountries.
                if (!((Map<String, String>) countryNames).containsKey(rawCode)) {
                    String nameRaw = o.optString("nombre");
                    String name = kotlin.text.StringsKt.isBlank(nameRaw) ? null : nameRaw;
                    if (name != null) extraCountryNames.put(rawCode, name);
                }
                codes.add(rawCode);
            }
            // An empty list keeps the previous codes rather than disabling every country. The
            // field gets a new list instead of being modified, so readers always see a complete
            // list.
            if (!codes.isEmpty()) enabledCodes = codes;
            return !codes.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /** Nombres de los países habilitados; se omiten los códigos sin nombre conocido. */
    public static ArrayList<String> enabledCountries() {
        // The volatile field is read once, so the loop works on one list even if loadCountriesJson
        // replaces it meanwhile.
        List<String> codes = enabledCodes;
        ArrayList<String> names = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(codes, 10));
        for (String code : codes) {
            names.add(countryNameForCode(code));
        }
        ArrayList<String> countries = new ArrayList<>();
        for (String name : names) {
            if (!kotlin.text.StringsKt.isBlank(name)) countries.add(name);
        }
        return countries;
    }

    /** Países de un canal con lista separada por comas; null si no trae lista. */
    public static Set<String> countrySetOf(Channel channel) {
        // Only a pais containing a comma counts as a list; a single "AR" goes through
        // resolveCountry instead. Unknown codes are dropped, so "AR,XX" gives {Argentina}.
        if (!kotlin.text.StringsKt.contains(channel.pais, ',', false)) return null;
        Iterable<String> parts = kotlin.text.StringsKt.split(channel.pais, new char[]{','}, false, 0);
        ArrayList<String> names = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String code : parts) {
            names.add(countryNameForCode(code));
        }
        ArrayList<String> countries = new ArrayList<>();
        for (String name : names) {
            if (!kotlin.text.StringsKt.isBlank(name)) countries.add(name);
        }
        return kotlin.collections.CollectionsKt.toSet(countries);
    }

    /** Nombre del país en español a partir de su código; sin código conocido, el texto recibido. */
    public static String localizedCountryName(String country) {
        // The method falls back to the input when the name has no code, or when the platform has
        // no Spanish name for it. In that second case getDisplayCountry returns the code itself.
        String code = countryCodeForName(country);
        if (kotlin.text.StringsKt.isBlank(code)) return country;
        String name = new Locale("", code).getDisplayCountry(new Locale("es"));
        return kotlin.text.StringsKt.isBlank(name) || name.equalsIgnoreCase(code)
                ? country
                : name;
    }

    // Ordena los canales con dos criterios: el código del país y su nombre.
    public static List<Channel> sortChannelsForCountry(String country, ArrayList<Channel> list) {
        String code = countryCodeForName(country);
        return kotlin.collections.CollectionsKt.sortedWith(list, kotlin.comparisons.ComparisonsKt.compareBy(new kotlin.jvm.functions.Function1[]{new DispatchFunction(code, 3), new DispatchFunction(country, 4)}));
    }

    /**
     * Países habilitados con la cantidad de canales de cada uno: el conteo del servidor si la
     * lista lo trae, si no el contado sobre los canales de la lista.
     */
    public static List sortCountriesByChannels(List<? extends Channel> list) {
        // Server counts in the list's meta take precedence. An enabled country missing from counts
        // gets 0.
        SectionList sectionList = list instanceof SectionList ? (SectionList) list : null;
        if (sectionList != null) {
            SectionMeta meta = sectionList.meta;
            if (meta != null) {
                Map counts = meta.counts;
                if (counts != null) {
                    ArrayList<String> countries = enabledCountries();
                    ArrayList byCount = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(countries, 10));
                    for (String name : countries) {
                        Integer value = (Integer) counts.get(countryCodeForName(name));
                        byCount.add(new kotlin.Pair(name, value != null ? value : 0));
                    }
                    Collator collator = Collator.getInstance(new Locale("es"));
                    return kotlin.collections.CollectionsKt.sortedWith(byCount, new d7.a_2(2, new ComparatorWrapper(3, collator)));
                }
            }
        }
        // One country set per channel, built by the same rules as matchesCountry: the explicit
        // list, else the region, else the single resolved country.
        ArrayList<Set<String>> sets = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Channel channel : list) {
            Set<String> set = countrySetOf(channel);
            if (set == null) {
                String country = resolveCountry(channel);
                set = regionCountries.get(country);
                if (set == null) {
                    set = kotlin.collections.SetsKt.setOf(country);
                }
            }
            sets.add(set);
        }
        ArrayList<String> countries = enabledCountries();
        ArrayList byCount = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(countries, 10));
        for (String name : countries) {
            int n = 0;
            // A channel adds at most 1 per country, and a regional channel adds 1 to each member,
            // so one "Latinoamérica" channel counts for both Chile and Perú.
            for (Set<String> s : sets) if (s.contains(name)) n++;
            byCount.add(new kotlin.Pair(name, n));
        }
        Collator collator = Collator.getInstance(new Locale("es"));
        return kotlin.collections.CollectionsKt.sortedWith(byCount, new d7.a_2(2, new ComparatorWrapper(3, collator)));
    }

    /** loadCountriesJson under the name the channel screen uses. */
    public static boolean configure(String json) {
        return loadCountriesJson(json);
    }

    /** localizedCountryName under the name the channel screen uses. */
    public static String displayName(String country) {
        return localizedCountryName(country);
    }

    /** matchesCountry under the name the channel screen uses. */
    public static boolean matches(Channel channel, String country) {
        return matchesCountry(channel, country);
    }

    /** sortChannelsForCountry under the name the channel screen uses. */
    public static List<Channel> sortForCountry(String country, ArrayList<Channel> list) {
        return sortChannelsForCountry(country, list);
    }

    /** sortCountriesByChannels under the name the channel screen uses. */
    public static List countByCountry(List<? extends Channel> list) {
        return sortCountriesByChannels(list);
    }

    /** loadCountriesJson under the name the menu refresh uses: true when the list was applied. */
    public static boolean isValid(String json) {
        return loadCountriesJson(json);
    }

    /** savedChannelCountry under the name the menu refresh uses. */
    public static String selectedCountry(Context context) {
        return savedChannelCountry(context);
    }
}
