/*
 * An immutable menu option whose equality and hash are built from its key, label, flag, detail and
 * icon.
 */
package app.stream;

import com.dorvaro.mirror.R;

import app.checks.Checks;

public final class MenuOption {
    public final String detail;
    public final int iconResId;
    public final String key;
    public final String label;
    public final String flag;

    // bits of mask select the defaults: 4 empty flag, 8 empty detail, 0x10 no icon
    public MenuOption(String key, String label, String flag, String detail, int mask) {
        String flagText = (mask & 4) != 0 ? "" : flag;
        String detailText = (mask & 8) != 0 ? "" : detail;
        // No icon is passed in, so an option either has ic_dep_internacional or, with bit 0x10
        // set, has 0.
        int defaultIcon = (mask & 0x10) != 0 ? 0 : R.drawable.ic_dep_internacional;
        this.key = key;
        this.label = label;
        this.flag = flagText;
        this.detail = detailText;
        this.iconResId = defaultIcon;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MenuOption) {
                MenuOption o = (MenuOption) other;
                // key is compared through Checks.areEqual, but label, flag and detail use equals.
                // This means this option's label, flag and detail must not be null.
                if (Checks.areEqual(key, o.key) && label.equals(o.label) && flag.equals(o.flag) && detail.equals(o.detail) && iconResId == o.iconResId) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the same five fields as equals, so equal options hash the same. key must not be
        // null here.
        return Integer.hashCode(iconResId) + DelayFormatter.hashStep(detail, DelayFormatter.hashStep(flag, DelayFormatter.hashStep(label, key.hashCode() * 31, 31), 31), 31);
    }

    @Override
    public final String toString() {
        return "Opcion(clave=" + key + ", nombre=" + label + ", bandera=" + flag + ", detalle=" + detail + ", icono=" + iconResId + ")";
    }
}
