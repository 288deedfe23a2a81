package app.stream;

import kotlin.jvm.internal.Intrinsics;

/**
 * One way to get a stream, as the race tries them: the source (kitchen) that cooks it, the mode
 * (player or strategy, e.g. "raspar-navegador"), the URL and recipe, the brand and CDN shown to
 * developers, the family, whether it goes first and whether it stays out of the race.
 * label is the source, plus " · mode" when the mode differs from it.
 */
public final class ItemModel {
    public final String source;
    public final String mode;
    public final String url;
    public final String recipe;
    public final String brand;
    public final String cdn;
    public final String family;
    public final boolean priority;
    public final boolean noRace;
    public final String label;
    /** The same values under the names other callers read: name is the source, type the mode, value and detail the URL. */
    public final String name;
    public final String type;
    public final String value;
    public final String detail;
    /** The source and the mode again, under the names the navigator scrape reads. */
    public final String id;
    public final String title;

    public ItemModel(String source, String mode, String url, String recipe, String brand, String cdn, String family,
                     boolean priority, boolean noRace) {
        source.getClass();
        mode.getClass();
        this.source = source;
        this.mode = mode;
        this.url = url;
        this.recipe = recipe;
        this.brand = brand != null ? brand : "";
        this.cdn = cdn != null ? cdn : "";
        this.family = family != null ? family : "";
        this.priority = priority;
        this.noRace = noRace;
        this.label = mode.length() == 0 || mode.equals(source) ? source : source + " \u00b7 " + mode;
        this.name = source;
        this.type = mode;
        this.value = url;
        this.detail = url;
        this.id = source;
        this.title = mode;
    }

    /**
     * Bits of defaults select the arguments left at their default: 16 brand, 32 cdn, 64 family
     * (""), 128 priority and 256 noRace (false).
     */
    public ItemModel(String source, String mode, String url, String recipe, String brand, String cdn, String family,
                     boolean priority, boolean noRace, int defaults) {
        this(source, mode, url, recipe,
                (defaults & 16) != 0 ? "" : brand,
                (defaults & 32) != 0 ? "" : cdn,
                (defaults & 64) != 0 ? "" : family,
                (defaults & 128) == 0 && priority,
                (defaults & 256) == 0 && noRace);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ItemModel)) {
            return false;
        }
        ItemModel o = (ItemModel) other;
        return Intrinsics.areEqual(this.source, o.source) && Intrinsics.areEqual(this.mode, o.mode)
                && Intrinsics.areEqual(this.url, o.url) && Intrinsics.areEqual(this.recipe, o.recipe)
                && Intrinsics.areEqual(this.brand, o.brand) && Intrinsics.areEqual(this.cdn, o.cdn)
                && Intrinsics.areEqual(this.family, o.family) && this.priority == o.priority && this.noRace == o.noRace;
    }

    @Override
    public final int hashCode() {
        int h = this.source.hashCode() * 31;
        h = DelayFormatter.hashStep(this.mode, h, 31);
        h = DelayFormatter.hashStep(this.url, h, 31);
        h = DelayFormatter.hashStep(this.recipe, h, 31);
        h = DelayFormatter.hashStep(this.brand, h, 31);
        h = DelayFormatter.hashStep(this.cdn, h, 31);
        h = DelayFormatter.hashStep(this.family, h, 31);
        h = DelayFormatter.mixBoolean(h, 31, this.priority);
        return Boolean.hashCode(this.noRace) + h;
    }

    @Override
    public final String toString() {
        return "Fuente(fuente=" + this.source + ", modo=" + this.mode + ", url=" + this.url + ", receta=" + this.recipe
                + ", marca=" + this.brand + ", cdn=" + this.cdn + ", familia=" + this.family + ", prioridad="
                + this.priority + ", fueraDeCarrera=" + this.noRace + ")";
    }
}
