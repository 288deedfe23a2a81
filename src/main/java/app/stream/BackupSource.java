/*
 * Immutable value of seven strings whose equality, hashing and text form each cover all seven
 * fields, so two instances match only when every field is equal.
 */
package app.stream;

public final class BackupSource {
    public final String brand;
    public final String cdn;
    public final String kitchen;
    public final String mode;
    public final String recipe;
    public final String source;
    public final String url;

    public BackupSource(String source, String kitchen, String mode, String url, String recipe, String brand, String cdn) {
        this.source = source;
        this.kitchen = kitchen;
        this.mode = mode;
        this.url = url;
        this.recipe = recipe;
        this.brand = brand;
        this.cdn = cdn;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BackupSource)) {
            return false;
        }
        BackupSource backupSource = (BackupSource) other;
        // Compares field by field: a null field in this object throws NullPointerException, while
        // a null field only in other just makes the result false.
        return this.source.equals(backupSource.source) && this.kitchen.equals(backupSource.kitchen) && this.mode.equals(backupSource.mode) && this.url.equals(backupSource.url) && this.recipe.equals(backupSource.recipe) && this.brand.equals(backupSource.brand) && this.cdn.equals(backupSource.cdn);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Folds the fields with multiplier 31 in the same order equals checks them, so equal
        // objects always get equal hashes.
        return (((((((((((this.source.hashCode() * 31) + this.kitchen.hashCode()) * 31) + this.mode.hashCode()) * 31) + this.url.hashCode()) * 31) + this.recipe.hashCode()) * 31) + this.brand.hashCode()) * 31) + this.cdn.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        // Several fields are labelled with Spanish names.
        return "Respaldo(fuente=" + this.source + ", cocina=" + this.kitchen + ", mode=" + this.mode + ", url=" + this.url + ", receta=" + this.recipe + ", marca=" + this.brand + ", cdn=" + this.cdn + ")";
    }
}
