package app.stream;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import androidx.annotation.Nullable;

import kotlin.Pair;
import coil.request.ImageRequest;
import coil.Coil;
import coil.ImageLoader;
import app.catalog.util.CoroutineUtil;
import app.catalog.util.CatalogUtils;
import kotlin.collections.CollectionsKt;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;
import app.mirror.tasks.TextRegex;
import app.sorting.WrappedComparator;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.checks.Checks;
import app.mirror.tasks.StringUtils;
import app.util.ListUtils;

/**
 * Agrupa partidos y formatea texto, fechas y logos para las cards.
 */
public final class MatchFormatter {

	// Sufijo " parte N" al final del título.
	public static final TextRegex PARTE_PATTERN = new TextRegex("\\s*parte\\s+(\\d+)\\s*$", 0);

	/** Número de parte ("... parte 2" -> 2); 1 si no tiene sufijo. */
	public static final int parseParteNumber(String name) {
		// The pattern is anchored at the end, so only a trailing " parte N" counts; "parte 2
		// final" gives 1.
		@Nullable final MatchResult match = PARTE_PATTERN.findFirst(name);
		if (match != null) {
			final String g = match.getGroupValues().get(1);
			if (g != null) {
				// Digits that don't parse to an Integer fall through to 1, same as having no
				// suffix.
				@Nullable final Integer n = StringsKt.toIntOrNull(g, 10);
				if (n != null) return n;
			}
		}
		return 1;
	}

	/**
	 * Agrupa los eventos del índice en partidos: las partes de un mismo partido (mismo título sin
	 * el sufijo " parte N" + fecha) se juntan en un solo [Recording], ordenadas. Completa escudos,
	 * país y logo de la liga con el dibujo del server o, si no lo hay, con los eventos del menú y
	 * el catálogo de logos.
	 */
	public static List<Recording> groupEvents(List<Recording2> events, List<MenuEvent> menuEvents) {
		// Keeps groups in first-seen order; the final order still comes from the sort at the end.
		final LinkedHashMap<String, ArrayList<Recording2>> groups = new LinkedHashMap<>();
		for (final Recording2 ev : events) {
			// Files under 30 MB are dropped before grouping, so they never count as a part of any
			// match.
			if (ev.sizeMb < 30) continue;   // descarta los archivos de menos de 30 MB
			// Título del server; si está en blanco, el nombre del archivo.
			final String raw = StringUtils.isNullOrBlank(ev.title) ? ev.name : ev.title;
			// Removing the suffix lets "X parte 1" and "X parte 2" share one base.
			final String base = StringUtils.trim(PARTE_PATTERN.replaceWith(raw, "")).toString();
			// The date is part of the key, so the same title on two dates stays as two matches.
			final String key = DelayFormatter.format(base, "|", ev.date);
			ArrayList<Recording2> list = groups.get(key);
			if (list == null) { list = new ArrayList<>(); groups.put(key, list); }
			list.add(ev);
		}
		final ArrayList<Recording> out = new ArrayList<>();
		for (final Map.Entry<String, ArrayList<Recording2>> g : groups.entrySet()) {
			final String summary = g.getKey();
			final List<Recording2> parts = g.getValue();
			// Single-part groups need no sort; after sorting, the first part supplies date, name
			// and drawing.
			if (parts.size() > 1) CollectionsKt.sortWith(parts, new SortComparator(11));
			// The title is the key text before the first '|', so a base that itself contains '|'
			// is cut there.
			final String title = StringUtils.firstSegment(summary, '|');
			final String firstName = ListUtils.first(parts).name;
			final int cut = StringsKt.indexOfAny(firstName, new char[]{'_', ' '}, 0, false);
			// Prefix of the first part's file name before '_' or a space, e.g. "1234_final" gives
			// "1234"; empty when neither is found.
			final String partido = StringUtils.trim(cut == -1 ? "" : firstName.substring(0, cut)).toString();
			final Recording item = new Recording(title, ListUtils.first(parts).date, partido, parts);
			// Dibujo del server: escudos, país y logo de la liga.
			@Nullable final EngravedDrawing drawing = ListUtils.first(parts).drawing;
			// A server drawing wins outright; menu events and the logo catalog are consulted only
			// without one. This is also the only place leagueServer is set.
			if (drawing != null) {
				item.shieldA = CoroutineUtil.clean(drawing.crestA);
				item.shieldB = CoroutineUtil.clean(drawing.crestB);
				item.country = drawing.country;
				item.leagueServer = CoroutineUtil.clean(drawing.league);
			} else {
			// Sin dibujo: si el título trae "A vs B" / "A vs. B", se busca el partido en los
			// eventos del menú.
			final Pattern vsPattern = Pattern.compile("\\s+vs\\.?\\s+", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			StringUtils.requireNonNegativeLimit(0);
			final Matcher matcher = vsPattern.matcher(title);
			final List<String> teams;
			// A title with several separators yields more than two pieces and gets no lookup
			// below.
			if (!matcher.find()) {
				teams = CollectionsKt.listOf(title);
			} else {
				final ArrayList<String> pieces = new ArrayList<>(10);
				int start = 0;
				do {
					pieces.add(title.substring(start, matcher.start()));
					start = matcher.end();
				} while (matcher.find());
				pieces.add(title.substring(start));
				teams = pieces;
			}
			// Only a clean "A vs B" is matched; "A vs B vs C" keeps whatever the item already had.
			if (teams.size() == 2) {
				// Se compara el comienzo normalizado de cada equipo con la descripción del evento;
				// vale el primero que además trae ambos escudos.
				final String t1n = StringUtils.truncate(normalizeText(teams.get(0)), 10);
				final String t2n = StringUtils.truncate(normalizeText(teams.get(1)), 10);
				// A name made only of symbols normalizes to blank and would match everything, so
				// it is skipped.
				if (!StringUtils.isNullOrBlank(t1n) && !StringUtils.isNullOrBlank(t2n)) {
					@Nullable MenuEvent matched = null;
					for (final MenuEvent e : menuEvents) {
						final String d = normalizeText(e.description);
						// An event without both badges doesn't stop the search, so a later
						// complete event can match.
						if (StringUtils.contains(d, t1n, false) && StringUtils.contains(d, t2n, false)
							&& !(e.escudoLocal == null || StringsKt.isBlank(e.escudoLocal)) && !(e.escudoVisitante == null || StringsKt.isBlank(e.escudoVisitante))) { matched = e; break; }
					}
					// Country and league logo come from the event as-is and may still be blank.
					if (matched != null) { item.shieldA = matched.escudoLocal; item.shieldB = matched.escudoVisitante; item.country = matched.country; item.leagueLogo = matched.ligaLogo; }
					// El catálogo de logos manda si conoce al equipo.
					final String logoA = LogoCatalog.findTeamLogo(teams.get(0));
					if (logoA != null) item.shieldA = logoA;
					final String logoB = LogoCatalog.findTeamLogo(teams.get(1));
					if (logoB != null) item.shieldB = logoB;
					// Country is derived from the shields only when neither source gave one.
					if (StringUtils.isNullOrBlank(item.country)) {
						fixCountryFromTeams(item, teams);
					}
				}
			}
			}
			out.add(item);
		}
		// The output order comes from this comparator, not from the grouping order.
		return ListUtils.sortedWith(out, new WrappedComparator(3, new SortComparator(10)));
	}

	/**
	 * País desde los slugs de los escudos (".../equipos/{slug}/..."). Si ambos coinciden, se usa
	 * el país de ese slug. Si no, se elige el único slug cuyo país tiene logo para la liga o, en
	 * su defecto, el único que el catálogo reconoce para el equipo contrario; los escudos del
	 * otro país se vuelven a buscar en el del slug elegido.
	 */
	private static void fixCountryFromTeams(Recording item, List<String> teams) {
		final String slugA = extractTeamSlug(item.shieldA);
		final String slugB = extractTeamSlug(item.shieldB);
		final Map<String, String> map = (Map<String, String>) FIX_MAP;
		// Both shields in the same folder decide the country directly; an unmapped slug leaves it
		// unchanged.
		if (slugA != null && slugA.equals(slugB)) {
			final String c = map.get(slugA);
			if (c != null) item.country = c;
			return;
		}
		// Distinct non-null slugs, A before B.
		final Iterable<String> slugs = CollectionsKt.toList(new LinkedHashSet<>(ArraysKt.filterNotNull(new String[]{slugA, slugB})));
		final List<String> candidatos = new ArrayList<>();
		for (final String s : slugs) {
			final String pais = map.get(s);
			// A slug qualifies only if it maps to a country for which the league has a logo.
			if (pais != null && LeagueLogos.findLogo(item.league, pais) != null) candidatos.add(s);
		}
		// Slug B counts if team A also has a logo under B's folder, and vice versa; needs two
		// different slugs.
		final List<String> signatures = slugA == null || slugB == null || slugA.equals(slugB) ? CollectionsKt.emptyList()
			: ArraysKt.filterNotNull(new String[]{LogoCatalog.findTeamLogoIn(teams.get(0), slugB) != null ? slugB : null,
				LogoCatalog.findTeamLogoIn(teams.get(1), slugA) != null ? slugA : null});
		// Exactly one candidate wins, else exactly one signature; zero or two leave everything
		// unchanged.
		final String slug = candidatos.size() == 1 ? candidatos.get(0)
			: (signatures.size() == 1 ? signatures.get(0) : null);
		if (slug == null) return;
		final String country = map.get(slug);
		if (country == null) return;
		item.country = country;
		// The shield from the other folder is looked up again under the chosen slug; when absent
		// it becomes "" rather than null.
		if (!Checks.sameValue(slugA, slug)) { final String logo = LogoCatalog.findTeamLogoIn(teams.get(0), slug); item.shieldA = logo != null ? logo : ""; }
		if (!Checks.sameValue(slugB, slug)) { final String logo = LogoCatalog.findTeamLogoIn(teams.get(1), slug); item.shieldB = logo != null ? logo : ""; }

	}
	/** slug del escudo (".../equipos/{slug}/..."), o null si la url no lo trae. */
	public static String extractTeamSlug(String badge) {
		// Only lowercase letters and hyphens, so a folder with digits or capitals yields null.
		final Pattern pattern = Pattern.compile("/equipos/([a-z-]+)/");
		final Matcher matcher = pattern.matcher(badge);
		@Nullable final MatchResult match = CatalogUtils.matchFrom(matcher, 0, badge);
		return match != null ? match.getGroupValues().get(1) : null;
	}

	// Slug de la url del escudo (.../equipos/{slug}/...) -> país a mostrar.
	public static final Object FIX_MAP = MapsKt.mapOf(new Pair("argentina","Argentina"), new Pair("austria","Austria"), new Pair("belgium","Bélgica"), new Pair("bolivia","Bolivia"), new Pair("brazil","Brasil"), new Pair("bulgaria","Bulgaria"), new Pair("chile","Chile"), new Pair("china","China"), new Pair("colombia","Colombia"), new Pair("costa-rica","Costa Rica"), new Pair("croatia","Croacia"), new Pair("czech-republic","Chequia"), new Pair("denmark","Dinamarca"), new Pair("ecuador","Ecuador"), new Pair("england","Inglaterra"), new Pair("france","Francia"), new Pair("germany","Alemania"), new Pair("greece","Grecia"), new Pair("italy","Italia"), new Pair("mexico","México"), new Pair("netherlands","Países Bajos"), new Pair("norway","Noruega"), new Pair("panama","Panamá"), new Pair("paraguay","Paraguay"), new Pair("peru","Perú"), new Pair("poland","Polonia"), new Pair("portugal","Portugal"), new Pair("qatar","Catar"), new Pair("romania","Rumania"), new Pair("russia","Rusia"), new Pair("saudi-arabia","Arabia Saudí"), new Pair("scotland","Escocia"), new Pair("serbia","Serbia"), new Pair("south-korea","Corea del Sur"), new Pair("spain","España"), new Pair("sweden","Suecia"), new Pair("turkey","Turquía"), new Pair("uae","Emiratos Árabes Unidos"), new Pair("ukraine","Ucrania"), new Pair("uruguay","Uruguay"), new Pair("usa","Estados Unidos"));

	/**
	 * Indexed by month minus one.
	 */
	public static final String[] MONTH_ABBREVIATIONS =
		{"ene", "feb", "mar", "abr", "may", "jun", "jul", "ago", "sep", "oct", "nov", "dic"};

	/**
	 * Fecha ISO "2026-06-07" -> "7 de jun. de 2026".
	 */
	public static String formatDate(String iso) {
		// Anything not split into exactly three '-' parts is returned unchanged.
		final List<String> parts = StringsKt.split(iso, new String[]{"-"}, false, 0);
		if (parts.size() != 3) return iso;
		@Nullable final Number month = StringsKt.toIntOrNull(parts.get(1));
		if (month == null) return iso;
		// Month "06" gives index 5, "jun"; "00" or "13" falls outside and returns the input.
		final int index = month.intValue() - 1;
		@Nullable final String abbr = index >= 0 && index < MONTH_ABBREVIATIONS.length ? MONTH_ABBREVIATIONS[index] : null;
		if (abbr == null) return iso;
		// Leading zeros leave the day only: "07" becomes "7". The year is kept as given.
		return StringUtils.trimStart(parts.get(2), '0') + " de " + abbr + ". de " + parts.get(0);
	}

	/**
	 * Linea secundaria de la card: "liga · país", sin vacíos ni repetidos. Si no hay país
	 * guardado, se deriva del nombre del recurso [sourceImageResId].
	 */
	public static String buildSubtitle(Context context, Recording item, @Nullable Integer sourceImageResId) {
		String country = item.country;
		if (StringUtils.isNullOrBlank(country)) {
			country = "";
			if (sourceImageResId != null) {
				// Código del país = 2º segmento del nombre del recurso ("..._pe_..." -> "Perú").
				String drawableName;
				// Any failure resolving the id gives "", which then finds no code.
				try { drawableName = context.getResources().getResourceEntryName(sourceImageResId); } catch (Exception e) { drawableName = ""; }
				// Second '_' segment, e.g. "flag_pe_x" gives "pe"; a missing segment looks up ""
				// and misses.
				final String code = CollectionsKt.getOrNull(StringsKt.split(drawableName, new String[]{"_"}, false, 0), 1);
				final String resolved = ((Map<String, String>) COUNTRY_CODES).get(code != null ? code : "");
				if (resolved != null) country = resolved;
			}
		}
		final ArrayList<String> present = new ArrayList<>();
		// League first, then country.
		for (final String s : ArraysKt.asList(new String[]{item.league, country})) {
			if (!StringUtils.isNullOrBlank(s)) present.add(s);
		}
		// The set drops the country when it equals the league; one value means no separator, e.g.
		// "Liga 1 · Perú".
		return CollectionsKt.joinToString(CollectionsKt.toList(new LinkedHashSet<>(present)), " · ", "", "", -1, "...", null);
	}

	// Código de 2 letras (2º segmento del nombre del recurso) -> país a mostrar.
	public static final Object COUNTRY_CODES = MapsKt.mapOf(new Pair("es","España"), new Pair("en","Inglaterra"), new Pair("it","Italia"), new Pair("de","Alemania"), new Pair("fr","Francia"), new Pair("pt","Portugal"), new Pair("nl","Países Bajos"), new Pair("tr","Turquía"), new Pair("gr","Grecia"), new Pair("ru","Rusia"), new Pair("sa","Arabia Saudí"), new Pair("us","Estados Unidos"), new Pair("mx","México"), new Pair("ar","Argentina"), new Pair("br","Brasil"), new Pair("cl","Chile"), new Pair("co","Colombia"), new Pair("ec","Ecuador"), new Pair("pe","Perú"), new Pair("uy","Uruguay"), new Pair("py","Paraguay"), new Pair("bo","Bolivia"));

	/** Minúsculas sin tildes, solo [a-z0-9] separados por un espacio. */
	public static String normalizeText(String s) {
		// Locale.ROOT keeps the result independent of the device language.
		final String lower = s.toLowerCase(Locale.ROOT);
		// NFD splits "é" into "e" plus a mark, which the next step removes.
		final String decomposed = Normalizer.normalize(lower, Normalizer.Form.NFD);
		final String noMarks = Pattern.compile("\\p{Mn}+").matcher(decomposed).replaceAll("");
		// Characters without a decomposition, such as "ø", become a space: "Atlético-Madrid" gives
		// "atletico madrid".
		final String plain = Pattern.compile("[^a-z0-9 ]").matcher(noMarks).replaceAll(" ");
		final String collapsed = Pattern.compile("\\s+").matcher(plain).replaceAll(" ");
		return StringUtils.trim(collapsed).toString();
	}

	/**
	 * LOGO de la liga: URL del server (`leagueServer`) > logo por liga y país > recurso local.
	 * Sin ninguno, la imagen se oculta y la liga se muestra en [tvLiga].
	 * @return el recurso local (puede ser null), o null si quedó oculta.
	 */
	@Nullable public static Integer loadTeamLogo(Recording item, ImageView leagueLogo, @Nullable TextView tvLiga, float leagueRowHeight, float logoHeight, float textSize) {
		final Context context = leagueLogo.getContext();
		final String forcedUrl = item.leagueServer;
		final String rawLeague = item.league;
		// An empty (not blank) server value also disables the local resource, so the logo is
		// hidden; " " does not.
		@Nullable final Integer redDirecto = StringUtils.isNullOrBlank(rawLeague) || (forcedUrl != null && forcedUrl.length() == 0) ? null : LeagueLogos.findLogo(rawLeague, item.country);
		@Nullable String leagueUrl = forcedUrl;
		// A non-null server value is never replaced by the catalog; blank just becomes null.
		if (leagueUrl != null) {
			if (StringUtils.isNullOrBlank(leagueUrl)) leagueUrl = null;
		} else {
			leagueUrl = StringUtils.isNullOrBlank(rawLeague) ? null : LogoCatalog.resolveLeagueLogo(rawLeague, item.country);
			if (leagueUrl == null) {
				// The local resource is used as the URL only when the catalog has nothing.
				leagueUrl = redDirecto != null ? LogoCatalog.resourceLogo(context, redDirecto) : null;
			}
		}
		final int visible = View.VISIBLE; final int gone = View.GONE;
		final boolean hasLeague = leagueUrl != null || redDirecto != null;
		if (!hasLeague) {
			leagueLogo.setVisibility(gone);
			// Sin logo: la liga se muestra como texto.
			if (tvLiga != null) { tvLiga.setVisibility(StringUtils.isNullOrBlank(rawLeague) ? gone : visible); }
			if (tvLiga != null) { tvLiga.setText(rawLeague); }
			return null;
		}
		// Both views are set on every call, so a reused card never shows text and logo together.
		if (tvLiga != null) { tvLiga.setVisibility(gone); }
		leagueLogo.setVisibility(visible);

		final ImageSizer sizer = new ImageSizer(leagueLogo, leagueRowHeight, logoHeight, textSize);
		if (leagueUrl != null) {
			final ImageLoader loader = Coil.imageLoader(leagueLogo.getContext());
			final ImageRequest.Builder req = new ImageRequest.Builder(leagueLogo.getContext());
			req.data(leagueUrl); req.target(leagueLogo);
			// The local resource shows while the URL loads.
			req.crossfade(true); if (redDirecto != null) { req.placeholder(redDirecto); }
			req.listener(new ForwardingListener(sizer, 0));
			loader.enqueue(req.build());
		} else {
			final ImageLoader loader = Coil.imageLoader(leagueLogo.getContext());
			final ImageRequest.Builder req = new ImageRequest.Builder(leagueLogo.getContext());
			req.data(redDirecto); req.target(leagueLogo);
			req.listener(new ForwardingListener(sizer, 1));
			loader.enqueue(req.build());
		}
		// Returned even when the URL is what loads.
		return redDirecto;
	}

}
