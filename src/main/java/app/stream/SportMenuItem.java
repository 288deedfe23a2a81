/*
 * Menu entry made of a key, a name and an icon, with value equality over all three fields. Because
 * the fields are dereferenced directly, equals, hashCode and toString throw NullPointerException
 * if any field is null.
 */
package app.stream;


public final class SportMenuItem {
    public final String key;
    public final String name;
    public final String icon;

    public SportMenuItem(String key, String name, String icon) {
        this.key = key;
        this.name = name;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SportMenuItem) {
                SportMenuItem sportMenuItem = (SportMenuItem) obj;
                if (this.key.equals(sportMenuItem.key) && this.name.equals(sportMenuItem.name) && this.icon.equals(sportMenuItem.icon)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Starts from key.hashCode() times 31, passes it with the name to DelayFormatter.hashStep, and
     * adds icon.hashCode().
     */
    @Override
    public final int hashCode() {
        return this.icon.hashCode() + DelayFormatter.hashStep(this.name, this.key.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        String key = this.key;
        String name = this.name;
        return DelayFormatter.finish(DelayFormatter.startWith("DeporteMenu(clave=", key, ", nombre=", name, ", icono="), this.icon, ")");
    }
}
