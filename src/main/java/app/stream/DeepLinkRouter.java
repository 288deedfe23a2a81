package app.stream;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.CineFichaActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.PaginaActivity;

import app.catalog.util.CatalogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;

/**
 * Interpreta la acción de un enlace profundo y la lleva a cabo. No guarda
 * estado salvo la acción que se está encaminando en este momento.
 */
public abstract class DeepLinkRouter {

    /**
     * Acción que MainActivity está ejecutando en este momento. Mientras está
     * puesta, la misma acción no se vuelve a encaminar.
     */
    public static CatalogUtils pendingAction;

    /** Pestañas que acepta un enlace "pestana:". */
    public static final Set sectionNames =
            kotlin.collections.SetsKt.setOf(new String[]{"envivo", "canales", "buscar", "grabado", "perfil"});

    /** Un identificador de título válido: 32 caracteres hexadecimales. */
    public static final kotlin.text.Regex hexIdPattern = new kotlin.text.Regex("[0-9A-Fa-f]{32}");

    /*
     * Dominios cuyos enlaces "https://" se abren en la app; para cualquier
     * otro se consulta a DomainRouter.
     */
    public static final Set trustedHosts = kotlin.collections.SetsKt.setOf(new String[]{
            "stream-one.example", "stream-two.example", "stream-three.example"});

    /**
     * Intenta encaminar la acción por la pantalla principal. Devuelve true si
     * pudo encaminarla.
     */
    public static boolean tryRoute(Activity originActivity, CatalogUtils action) {
        // Only an ActivityContract is routed in place. Any other activity gets a new launcher
        // intent below.
        if (originActivity instanceof ActivityContract) {
            // Evita volver a entrar con la misma acción mientras se ejecuta.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(pendingAction, action)) {
                // Set before the call and cleared in finally. A nested tryRoute with an equal
                // action during handleNavigation therefore returns false instead of recursing, and
                // an exception still clears the flag.
                pendingAction = action;
                try {
                    ((MainActivity) originActivity).handleNavigation(action);
                } finally {
                    pendingAction = null;
                }
                return true;
            }
            // Reached only while an equal action is already being routed.
            return false;
        }
        // Sin pantalla principal a mano: se lanza la del lanzador con la acción.
        try {
            // buildIntent returns null when the package has no launcher component. A failure to
            // start the activity is swallowed and also gives false.
            Intent mainIntent = buildIntent(originActivity, action);
            if (mainIntent != null) {
                originActivity.startActivity(mainIntent);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Removes the prefix, trims the rest, and turns an empty remainder into null. For example,
     * "partido:   " gives null, not an empty id.
     */
    public static String stripPrefix(String text, String prefix) {
        String result = kotlin.text.StringsKt.trim((CharSequence) kotlin.text.StringsKt.removePrefix(text, prefix)).toString();
        return result.length() > 0 ? result : null;
    }

    /**
     * Interpreta un enlace. Acepta:
     *  - epic://partido/{id}      → partido
     *  - epic://titulo/{id}       → ficha de una película o serie
     *  - epic://canal/{nombre}    → canal
     *  - epic://pestana/{nombre}  → pestaña del menú
     *  - epic://compartir/{id}    → compartir un partido
     *  - epic://pagar, epic://cerrar, epic://invitar → acciones sueltas
     *  - epic://pagina/{ruta}     → página del sitio
     *  - https://{dominio de confianza}/p/{id} → partido
     * Devuelve null si el enlace no se reconoce o trae datos mal formados.
     */
    public static CatalogUtils parseUri(Uri data) {
        if (data == null) return null;
        // A missing path counts as empty, so the trimming loops below still run safely.
        String rawPath = data.getPath() != null ? data.getPath() : "";
        // Quita las barras del principio y del final de la ruta.
        int start = 0;
        int end = rawPath.length() - 1;
        while (start <= end && rawPath.charAt(start) == '/') {
            start++;
        }
        while (end >= start && rawPath.charAt(end) == '/') {
            end--;
        }
        // For "/abc/", start becomes 1 and end becomes 2, which gives "abc". For "///", start
        // moves past end and the result is "".
        String path = rawPath.substring(start, end + 1);
        String scheme = data.getScheme();
        // The scheme is compared without regard to case, and a null scheme never matches.
        if (kotlin.jvm.internal.Intrinsics.areEqual(scheme != null ? scheme.toLowerCase(Locale.ROOT) : null, "epic")) {
            String host = data.getHost();
            String lowerHost = host != null ? host.toLowerCase(Locale.ROOT) : "";
            /*
             * En un enlace epic://algo/resto el algo queda en el "host", no en
             * la ruta.
             */
            switch (lowerHost) {
                case "compartir":
                case "titulo":
                case "partido":
                case "pestana":
                case "canal":
                    return parseAction(lowerHost + ":" + path);
                case "cerrar":
                case "pagar":
                case "invitar": {
                    // Any path is ignored for these; only the host decides the action.
                    return parseAction(lowerHost);
                }
                case "pagina": {
                    // La consulta se pasa tal cual, sin decodificar.
                    String query = data.getEncodedQuery();
                    return parseAction("pagina:/" + path + (query != null ? "?" + query : ""));
                }
                default:
                    return null;
            }
        }
        String scheme2 = data.getScheme();
        if (kotlin.jvm.internal.Intrinsics.areEqual(scheme2 != null ? scheme2.toLowerCase(Locale.ROOT) : null, "https")) {
            String host = data.getHost();
            if (host == null) return null;
            String lowerHost = host.toLowerCase(Locale.ROOT);
            // A host outside the fixed set is accepted only when DomainRouter lists it together
            // with this port.
            if (!trustedHosts.contains(lowerHost)) {
                if (!DomainRouter.isListedHostPort(lowerHost, data.getPort())) return null;
            }
            // Because the path was already trimmed, "/p/abc/" splits into ["p", "abc"]. Paths with
            // more or fewer segments, such as "/p/abc/x", are rejected.
            List<String> segments = kotlin.text.StringsKt.split(path, new char[]{'/'}, false, 0);
            if (segments.size() == 2
                    && kotlin.jvm.internal.Intrinsics.areEqual(segments.get(0), "p")
                    && !kotlin.text.StringsKt.isBlank(segments.get(1))) {
                // The https form only ever yields a match action.
                return new MatchKey(segments.get(1));
            }
            return null;
        }
        return null;
    }

    /**
     * Ejecuta una acción de enlace profundo desde esta pantalla.
     */
    public static void handle(Activity activity, CatalogUtils action) {
        // Closing needs no work here.
        if (action.equals(ButtonAction.CLOSE)) {
            return;
        }
        if (action.equals(ButtonAction.PAY)) {
            AccountManager.INSTANCE.openPaymentScreen(activity);
            return;
        }
        if (action.equals(ButtonAction.INVITE)) {
            // When shareInvite returns false, the toast below says that no invite link exists yet.
            if (AccountManager.INSTANCE.shareInvite(activity, AccountManager.INSTANCE.getAccount(activity))) {
                return;
            }
            AppSettings appSettings = AppSettings.INSTANCE;
            // Duration 0 is Toast.LENGTH_SHORT. The text comes from settings, with a built-in
            // fallback.
            Toast.makeText(activity, appSettings.getString("compartir.invitar_sin_enlace", "Aún no tengo tu enlace para invitar. Prueba en un momento."), 0).show();
            return;
        }
        if (action instanceof UrlKey) {
            AdManager.openLink(activity, ((UrlKey) action).url);
            return;
        }
        Exception e;
        if (action instanceof ChannelId) {
            // Fuera de la pantalla principal se intenta encaminar la acción por ella.
            if (!(activity instanceof MainActivity)) {
                // tryRoute is tried only when the launcher is not MainActivity. If the launcher is
                // MainActivity, or tryRoute returns false, the channel opens directly below.
                ComponentName launcherComponent = getLauncherComponent(activity);
                String className = launcherComponent != null ? launcherComponent.getClassName() : null;
                if (!kotlin.jvm.internal.Intrinsics.areEqual(className, MainActivity.class.getName()) && tryRoute(activity, action)) {
                    return;
                }
            }
            try {
                int i = CanalActivity.FIRST_INDEX;
                // The channel is built from the id alone, which fills the first two fields; the
                // other fields are empty or zero. A failed launch ends the method without a
                // message.
                StreamHelper.launchChannel(activity, new Channel(((ChannelId) action).id, ((ChannelId) action).id, "", "", "", "", "", "", "", "", "", 0L, "", 0.0f, kotlin.collections.EmptyList.INSTANCE, "", false, null, "", kotlin.collections.MapsKt.emptyMap(), false, null, -1), null, 12);
                return;
            } catch (Exception e2) {
                e = e2;
            }
        } else if (action instanceof PageAddress) {
            int defaultInt = PaginaActivity.DEFAULT_INT;
            // A null from LectorState.safeUrl, or a failed start, ends in the "not our page" toast.
            String urlParam = lector.LectorState.safeUrl(((PageAddress) action).address);
            if (urlParam != null) {
                try {
                    activity.startActivity(new Intent(activity, PaginaActivity.class).putExtra("url", urlParam));
                    return;
                } catch (Exception ignored) { }
            }
            AppSettings appSettings = AppSettings.INSTANCE;
            Toast.makeText(activity, appSettings.getString("compartir.pagina_no_nuestra", "Esa página no es nuestra: no la abro."), 0).show();
            return;
        } else {
            if (action instanceof ShareItem) {
                String eventId = ((ShareItem) action).id;
                // Long.MAX_VALUE is passed as the second argument. A null menu goes straight to
                // the "no longer listed" toast.
                MenuDay cachedMenu = MenuCache.instance.getCachedMenu(activity, Long.MAX_VALUE);
                MenuEvent found = null;
                if (cachedMenu != null) {
                    Iterable<MenuEvent> events = cachedMenu.events;
                    // Primero por identificador, luego por descripción.
                    Iterator<MenuEvent> it = events.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        MenuEvent item = it.next();
                        // This first pass skips events whose id is empty.
                        if (item.eventId.length() > 0 && item.eventId.equals(eventId)) {
                            found = item;
                            break;
                        }
                    }
                    MenuEvent event = found;
                    if (event == null) {
                        Iterator<MenuEvent> it2 = events.iterator();
                        while (true) {
                            if (!it2.hasNext()) {
                                event = null;
                                break;
                            }
                            MenuEvent item2 = it2.next();
                            // The second pass handles a share value that is an event description
                            // rather than an id.
                            if (item2.description.equals(eventId)) {
                                event = item2;
                                break;
                            }
                        }
                    }
                    if (event != null) {
                        // A match found by description still needs a non-empty id to build the
                        // link. Without one it is dropped, and the toast is shown.
                        if (!(event.eventId.length() > 0)) {
                            event = null;
                        }
                        if (event != null) {
                            AppSettings appSettingsEnlaces = AppSettings.INSTANCE;
                            String template = appSettingsEnlaces.getString("enlaces.partido_url", "https://stream-one.example/p/{id}");
                            String idEnc = Uri.encode(event.eventId);
                            String shareLink = kotlin.text.StringsKt.replace(template, "{id}", idEnc, false);
                            Invitation invitation = AccountManager.INSTANCE.getAccount(activity).invite;
                            String codigoRef = invitation != null ? invitation.codigo : null;
                            String code = codigoRef != null ? codigoRef : "";
                            if (!kotlin.text.StringsKt.isBlank(code)) {
                                // Adds the referral code as a query parameter, using "&" if the
                                // link already has a "?". For example, ".../p/7" with code X1
                                // becomes ".../p/7?i=X1".
                                shareLink = shareLink + (kotlin.text.StringsKt.contains(shareLink, '?', false) ? "&" : "?") + "i=" + Uri.encode(code);
                            }
                            AppSettings appSettingsM = AppSettings.INSTANCE;
                            String shareTemplate = appSettingsM.getString("enlaces.partido_texto", "Mira {partido} en vivo en MiraYa: {enlace}");
                            String shareText = kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(shareTemplate, "{partido}", event.displayTitle(), false), "{enlace}", shareLink, false);
                            try {
                                // Opens the system chooser with a plain-text SEND intent. If this
                                // fails, the method also ends in the toast below.
                                activity.startActivity(Intent.createChooser(new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", shareText), null));
                                return;
                            } catch (Exception ignored) { }
                        }
                    }
                }
                AppSettings appSettings = AppSettings.INSTANCE;
                Toast.makeText(activity, appSettings.getString("compartir.partido_ya_no_esta", "Ese partido ya no está en la lista."), 0).show();
            } else if (action instanceof TabKey ? true : action instanceof MatchKey) {
                // Tab and match actions are only ever routed, and the result of tryRoute is not
                // checked.
                tryRoute(activity, action);
            } else {
                if (!(action instanceof Title)) {
                    // Title is the last known kind, so any other CatalogUtils type throws here.
                    throw new NoWhenBranchMatchedException();
                }
                // Igual que con los canales: fuera de la pantalla principal se
                // intenta encaminar la acción por ella.
                if (!(activity instanceof MainActivity)) {
                    ComponentName launcherComponent2 = getLauncherComponent(activity);
                    String className2 = launcherComponent2 != null ? launcherComponent2.getClassName() : null;
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(className2, MainActivity.class.getName()) && tryRoute(activity, action)) {
                        return;
                    }
                }
                try {
                    int cero = CineFichaActivity.CERO;
                    // Opens the title page directly with the id, which parseAction stored in upper
                    // case.
                    activity.startActivity(new Intent(activity, CineFichaActivity.class).putExtra("id", ((Title) action).titleId));
                    return;
                } catch (Exception e3) {
                    e = e3;
                }
            }
        }
    }

    public static Intent buildIntent(Activity activity, CatalogUtils action) {
        // Without a launcher component no intent can be built, so the method returns null.
        ComponentName launcher = getLauncherComponent(activity);
        if (launcher == null) return null;
        Intent intent = new Intent().setComponent(launcher);

        String str;
        if (action.equals(ButtonAction.CLOSE)) {
            str = "cerrar";
        }
        else if (action.equals(ButtonAction.PAY)) {
            str = "pagar";
        }
        else if (action.equals(ButtonAction.INVITE)) {
            str = "invitar";
        }
        else if (action instanceof UrlKey) {
            str = ((UrlKey) action).url;
        }
        else if (action instanceof TabKey) {
            str = "pestana:" + ((TabKey) action).cual;
        }
        else if (action instanceof MatchKey) {
            str = DelayFormatter.join("partido:", ((MatchKey) action).matchId);
        }
        else if (action instanceof ChannelId) {
            str = "canal:" + ((ChannelId) action).id;
        }
        else if (action instanceof PageAddress) {
            // The address keeps its own leading slash, so "/ayuda" becomes "pagina:/ayuda".
            str = "pagina:" + ((PageAddress) action).address;
        }
        else if (action instanceof ShareItem) {
            str = "compartir:" + ((ShareItem) action).id;
        }
        else {
            if (!(action instanceof Title)) throw new NoWhenBranchMatchedException();
            str = "titulo:" + ((Title) action).titleId;
        }
        // CLEAR_TOP | SINGLE_TOP: reutiliza la pantalla principal si ya está abierta.
        return intent.putExtra("accion", str).addFlags(603979776);
    }

    /**
     * Looks up the launcher activity of this package. A missing launch intent or any exception
     * from the package manager gives null.
     */
    public static ComponentName getLauncherComponent(Context context) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null) {
                return launchIntent.getComponent();
            }
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Convierte la descripción escrita de una acción ("cerrar", "partido:…",
     * "epic://canal/…") en la acción real que la app sabe hacer.
     */
    public static CatalogUtils parseAction(String str) {
        // Null input is treated as empty. Empty text and text over 500 characters after trimming
        // are both rejected.
        String textTrimmed = str != null ? kotlin.text.StringsKt.trim((CharSequence) str).toString() : null;
        if (textTrimmed == null) {
            textTrimmed = "";
        }
        if (textTrimmed.length() == 0 || textTrimmed.length() > 500) {
            return null;
        }
        if (textTrimmed.equals("cerrar")) {
            return ButtonAction.CLOSE;
        }
        if (textTrimmed.equals("pagar")) {
            return ButtonAction.PAY;
        }
        if (textTrimmed.equals("invitar")) {
            return ButtonAction.INVITE;
        }
        if (!kotlin.text.StringsKt.startsWith(textTrimmed, "https://", false) && !kotlin.text.StringsKt.startsWith(textTrimmed, "tg://", false)) {
            if (kotlin.text.StringsKt.startsWith(textTrimmed, "pestana:", false)) {
                String tab = kotlin.text.StringsKt.removePrefix(textTrimmed, "pestana:");
                // The tab name must match the set exactly, with no trimming or case folding. For
                // example, "pestana: envivo" is rejected.
                if (!sectionNames.contains(tab)) {
                    tab = null;
                }
                if (tab != null) {
                    return new TabKey(tab);
                }
                return null;
            }
            if (kotlin.text.StringsKt.startsWith(textTrimmed, "partido:", false)) {
                String value = stripPrefix(textTrimmed, "partido:");
                if (value != null) {
                    return new MatchKey(value);
                }
                return null;
            }
            if (kotlin.text.StringsKt.startsWith(textTrimmed, "canal:", false)) {
                String value = stripPrefix(textTrimmed, "canal:");
                if (value != null) {
                    return new ChannelId(value);
                }
                return null;
            }
            if (kotlin.text.StringsKt.startsWith(textTrimmed, "pagina:", false)) {
                String page = stripPrefix(textTrimmed, "pagina:");
                if (page != null) {
                    // Solo rutas del sitio ("/…", no "//…") o direcciones https.
                    if ((!kotlin.text.StringsKt.startsWith(page, "/", false) || kotlin.text.StringsKt.startsWith(page, "//", false))
                            && !kotlin.text.StringsKt.startsWith(page, "https://", false)) {
                        page = null;
                    }
                    if (page != null) {
                        return new PageAddress(page);
                    }
                    return null;
                }
                return null;
            }
            if (kotlin.text.StringsKt.startsWith(textTrimmed, "compartir:", false)) {
                String value = stripPrefix(textTrimmed, "compartir:");
                if (value != null) {
                    return new ShareItem(value);
                }
                return null;
            }
            if (!kotlin.text.StringsKt.startsWith(textTrimmed, "titulo:", false)) {
                // The string is parsed as a Uri and handed to parseUri, which calls back here with
                // the host:path form. If parsing throws, uri stays null and parseUri returns null.
                if (kotlin.text.StringsKt.startsWith(textTrimmed, "epic://", false)) {
                    Uri uri = null;
                    try {
                        uri = Uri.parse(textTrimmed);
                    } catch (Exception ignored) { }
                    return parseUri(uri);
                }
                return null;
            }
            String value = stripPrefix(textTrimmed, "titulo:");
            if (value == null) {
                return null;
            }
            // The id must be exactly 32 hex digits, because matches checks the whole string.
            if (!hexIdPattern.matches(value)) {
                return null;
            }
            // Upper-casing makes "abc…" and "ABC…" the same title id.
            return new Title(value.toUpperCase(Locale.ROOT));
        }
        return new UrlKey(textTrimmed);
    }
}
