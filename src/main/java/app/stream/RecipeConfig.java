/*
 * Holds one immutable configuration of five values: source, mode, a channel list, recipe and
 * family. The constructor also stores format, fallback and referer as second names for source,
 * family and recipe. equals, hashCode and toString use only the five constructor values, and the
 * aliases follow because they hold the same references.
 */
package app.stream;


import java.util.ArrayList;

public final class RecipeConfig {

    public final String source;
    public final String mode;
    public final ArrayList channels;
    public final String recipe;
    public final String family;
    public final String format;
    public final String fallback;
    public final String referer;

    public RecipeConfig(String source, String mode, ArrayList channels, String recipe, String family) {
        this.source = source;
        this.mode = mode;
        this.channels = channels;
        this.recipe = recipe;
        this.family = family;
        this.format = source;
        this.fallback = family;
        this.referer = recipe;
    }

    @Override  // java.lang.Object
    public boolean equals(Object obj) {
        // Checks identity first. The String fields are compared with equals, so they must be
        // non-null, and channels is compared element by element through ArrayList.equals.
        if (this != obj) {
            if (obj instanceof RecipeConfig) {
                RecipeConfig kitchenConfig = (RecipeConfig) obj;
                if (!this.source.equals(kitchenConfig.source) || !this.mode.equals(kitchenConfig.mode)) {
                    return false;
                }
                if (!this.channels.equals(kitchenConfig.channels)) {
                    return false;
                }
                if (!this.recipe.equals(kitchenConfig.recipe) || !this.family.equals(kitchenConfig.family)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override  // java.lang.Object
    public int hashCode() {
        // Chains with multiplier 31 over the same five fields that equals compares, so equal
        // configs get equal hashes.
        int sourceHash = this.source.hashCode() * 31;
        int modeHash = DelayFormatter.combineHash(this.mode, sourceHash, 31);
        int channelsHash = this.channels.hashCode();
        int recipeHash = DelayFormatter.combineHash(this.recipe, (modeHash + channelsHash) * 31, 31);
        return this.family.hashCode() + recipeHash;
    }

    @Override  // java.lang.Object
    public String toString() {
        // The output labels the five fields with Spanish names.
        StringBuilder sb = new StringBuilder("Cocina(fuente=");
        sb.append(this.source);
        sb.append(", modo=");
        sb.append(this.mode);
        sb.append(", canales=");
        sb.append(this.channels);
        sb.append(", receta=");
        sb.append(this.recipe);
        sb.append(", familia=");
        return DelayFormatter.finish(sb, this.family, ")");
    }
}
