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
    public static final List<String> blockedSites = b7.k_2.z0(new String[]{"perelman", "puente", "pirlotv", "geesports"});

    public static final v7.i_2 streamPattern = new v7.i_2("\\bstream\\b", 0);
    public static final v7.i_2 optionSuffixPattern = new v7.i_2("\\s+op\\s?\\d+$", 0);

    /**
     * Gives the label shown for option number index of the wheel. Returns an empty string when no
     * entry exists at that index or when the title would name its source.
     */
    public static String pickLink(Context ctx, MenuEvent wheel, int index) {
        ArrayList<a7.d_2> entries = buildOptions(wheel);
        a7.d_2 entry = (a7.d_2) b7.j_2.N0(index, entries);
        if (entry == null) return "";
        MenuChannel channel = (MenuChannel) entry.o;

        // Outside developer mode, the channel's configured audience is used whenever it is
        // non-null, even if it is empty. The title is not looked at in that case.
        DomainRouter router = DomainRouter.instance;
        boolean developer = DomainRouter.isDeveloperMode(ctx);
        if (!developer) {
            String configured = channel.audience;
            if (configured != null) return configured;
        }

        String text = cleanTitle(channel.name);
        // Titles shorter than two characters after cleaning give no label, in developer mode too.
        if (text.length() < 2) return "";
        if (developer) return text;

        // The following checks only blank the label, so filtering happens only outside developer
        // mode.
        if (streamPattern.a(text)) return "";
        String normalized = text.toLowerCase(Locale.ROOT);
        for (String site : blockedSites) {
            if (v7.k_2.m0(normalized, site, false)) return "";
        }

        Iterable<RecipeConfig> known = wheel.cookingItems;
        // Each known recipe's source also blocks titles. Keys of two characters or fewer are
        // skipped.
        for (RecipeConfig recipe : known) {
            String key = v7.k_2.J0(recipe.source, '·').toLowerCase(Locale.ROOT);
            if (key.length() > 2 && v7.k_2.m0(normalized, key, false)) return "";
        }
        return text;
    }

    /**
     * Splits on '|', '·' and '┃' and keeps one piece. A trailing option tag matching the pattern
     * is then removed. For example " op 3" and " op3" both match \s+op\s?\d+$.
     */
    public static String cleanTitle(String title) {
        List<String> pieces = v7.k_2.E0(title, new char[]{'|', '·', '┃'});
        CharSequence base = (CharSequence) b7.j_2.L0(pieces);
        String withoutSuffix = optionSuffixPattern.e(base, "");
        return v7.k_2.O0(withoutSuffix).toString();
    }

    // Opciones como pares (fuente, canal): primero las fuentes de los tipos preferidos;
    // si no hay ninguna, todas las fuentes; y si tampoco, los canales sueltos del evento.
    public static ArrayList<a7.d_2> buildOptions(MenuEvent wheel) {
        Iterable<RecipeConfig> source = wheel.cookingItems;
        // Only recipes whose mode is in StreamRacer.SOURCE_TYPES count as live.
        ArrayList<RecipeConfig> live = new ArrayList<>();
        for (Object element : source) {
            RecipeConfig recipe = (RecipeConfig) element;
            if (StreamRacer.SOURCE_TYPES.contains(recipe.mode)) live.add(recipe);
        }

        ArrayList<a7.d_2> collected = new ArrayList<>();
        for (RecipeConfig recipe : live) {
            List<MenuChannel> channels = recipe.channels;
            ArrayList<a7.d_2> entries = new ArrayList<>(b7.l_2.E0(channels, 10));
            for (MenuChannel channel : channels) {
                entries.add(new a7.d_2(recipe, channel));
            }
            b7.p_2.H0(collected, entries);
        }
        if (!collected.isEmpty()) return collected;

        // This fallback is reached only when the live pass produced nothing, so collected is still
        // empty here.
        for (RecipeConfig recipe : wheel.cookingItems) {
            List<MenuChannel> channels = recipe.channels;
            ArrayList<a7.d_2> entries = new ArrayList<>(b7.l_2.E0(channels, 10));
            for (MenuChannel channel : channels) {
                entries.add(new a7.d_2(recipe, channel));
            }
            b7.p_2.H0(collected, entries);
        }
        if (!collected.isEmpty()) return collected;

        List<MenuChannel> list = wheel.channels;
        ArrayList<a7.d_2> all = new ArrayList<>(b7.l_2.E0(list, 10));
        for (MenuChannel channel : list) {
            // Loose channels have no recipe, so the first half of each pair is null.
            all.add(new a7.d_2(null, channel));
        }
        return all;
    }
}
