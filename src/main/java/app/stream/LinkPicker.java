/*
 * Builds the ordered list of (source, channel) options for an event and turns the option at a
 * given index into a display label. Outside developer mode, pickLink uses the channel's configured
 * audience when it is set. Otherwise it cleans the channel name with cleanTitle. Outside developer
 * mode, it then blanks that name if it matches the stream pattern, a blocked site or the key of
 * any source on the event.
 */
package app.stream;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Etiqueta visible de la opción elegida: el nombre configurado del canal o su
 * título limpio, vacío si el título delata la fuente.
 */
public abstract class LinkPicker {

    // Sitios cuyo nombre en el título deja la opción sin etiqueta.
    public static final List<String> blockedSites = kotlin.collections.CollectionsKt.listOf(new String[]{"perelman", "puente", "pirlotv", "geesports"});

    /**
     * Case-sensitive whole-word match, applied to the title before it is lowercased.
     */
    public static final kotlin.text.Regex streamPattern = new kotlin.text.Regex("\\bstream\\b");
    /**
     * Strips a trailing option tag such as " op 2" or " op2".
     */
    public static final kotlin.text.Regex optionSuffixPattern = new kotlin.text.Regex("\\s+op\\s?\\d+$");

    public static String pickLink(Context ctx, MenuEvent wheel, int index) {
        ArrayList<kotlin.Pair> entries = buildOptions(wheel);
        // An index outside the list yields an empty label.
        kotlin.Pair entry = (kotlin.Pair) kotlin.collections.CollectionsKt.getOrNull(entries, index);
        if (entry == null) return "";
        MenuChannel channel = (MenuChannel) entry.getSecond();

        boolean developer = DomainRouter.isDeveloperMode(ctx);
        if (!developer) {
            String configured = channel.audience;
            // A configured audience is returned as is, with no cleaning or filtering.
            if (configured != null) return configured;
        }

        String text = cleanTitle(channel.name);
        // A cleaned title shorter than two characters gives no label, in developer mode too.
        if (text.length() < 2) return "";
        if (developer) return text;

        if (streamPattern.containsMatchIn(text)) return "";
        String normalized = text.toLowerCase(Locale.ROOT);
        for (String site : blockedSites) {
            if (kotlin.text.StringsKt.contains(normalized, site, false)) return "";
        }

        Iterable<RecipeConfig> known = wheel.cookingItems;
        for (RecipeConfig recipe : known) {
            // The key is the source text before the first '·', or all of it when there is none;
            // for example, "Abc·HD" gives "abc". Keys of two characters or fewer are skipped.
            String key = kotlin.text.StringsKt.substringBefore(recipe.source, '·', recipe.source).toLowerCase(Locale.ROOT);
            if (key.length() > 2 && kotlin.text.StringsKt.contains(normalized, key, false)) return "";
        }
        return text;
    }

    public static String cleanTitle(String title) {
        // Only the part before the first '|', '·' or '┃' is kept; for example, "Canal 5 op 2·HD"
        // gives "Canal 5 op 2", which the suffix pattern then turns into "Canal 5".
        List<String> pieces = kotlin.text.StringsKt.split(title, new char[]{'|', '·', '┃'}, false, 0);
        CharSequence base = (CharSequence) kotlin.collections.CollectionsKt.firstOrNull(pieces);
        String withoutSuffix = optionSuffixPattern.replace(base, "");
        return kotlin.text.StringsKt.trim((CharSequence) withoutSuffix).toString();
    }

    // Opciones como pares (fuente, canal): primero las fuentes de los tipos preferidos;
    // si no hay ninguna, todas las fuentes; y si tampoco, los canales sueltos del evento.
    public static ArrayList<kotlin.Pair> buildOptions(MenuEvent wheel) {
        Iterable<RecipeConfig> source = wheel.cookingItems;
        ArrayList<RecipeConfig> live = new ArrayList<>();
        for (Object element : source) {
            RecipeConfig recipe = (RecipeConfig) element;
            // Keeps, in event order, only the sources whose mode is in StreamRacer.SOURCE_TYPES.
            if (StreamRacer.SOURCE_TYPES.contains(recipe.mode)) live.add(recipe);
        }

        ArrayList<kotlin.Pair> collected = new ArrayList<>();
        for (RecipeConfig recipe : live) {
            List<MenuChannel> channels = recipe.channels;
            ArrayList<kotlin.Pair> entries = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(channels, 10));
            for (MenuChannel channel : channels) {
                entries.add(new kotlin.Pair(recipe, channel));
            }
            kotlin.collections.CollectionsKt.addAll(collected, entries);
        }
        if (!collected.isEmpty()) return collected;

        // Falls back to every source; collected is still empty at this point.
        for (RecipeConfig recipe : wheel.cookingItems) {
            List<MenuChannel> channels = recipe.channels;
            ArrayList<kotlin.Pair> entries = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(channels, 10));
            for (MenuChannel channel : channels) {
                entries.add(new kotlin.Pair(recipe, channel));
            }
            kotlin.collections.CollectionsKt.addAll(collected, entries);
        }
        if (!collected.isEmpty()) return collected;

        List<MenuChannel> list = wheel.channels;
        ArrayList<kotlin.Pair> all = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        for (MenuChannel channel : list) {
            // Last fallback: loose channels paired with a null source, so callers must allow a
            // null first element.
            all.add(new kotlin.Pair(null, channel));
        }
        return all;
    }
}
