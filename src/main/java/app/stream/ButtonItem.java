/*
 * Pairs a label string with a CatalogUtils action as a value type. The label and the action are
 * each exposed under two field names that hold the same references.
 */
package app.stream;

import app.catalog.util.CatalogUtils;

public final class ButtonItem {
    public final String texto;
    public final CatalogUtils accion;
    public final String text;
    public final CatalogUtils action;

    public ButtonItem(String str, CatalogUtils catalogUtils) {
        this.texto = str;
        this.accion = catalogUtils;
        this.text = str;
        this.action = catalogUtils;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            // Only texto and accion are compared, and texto.equals is called directly, so a null
            // label throws here instead of comparing as unequal.
            return (obj instanceof ButtonItem) && this.texto.equals(((ButtonItem) obj).texto) && this.accion.equals(((ButtonItem) obj).accion);
        }
        return true;
    }

    public final int hashCode() {
        // Hash is 31 × label hash + action hash, consistent with equals over the same two fields.
        return this.accion.hashCode() + (this.texto.hashCode() * 31);
    }

    public final String toString() {
        return "Boton(texto=" + this.texto + ", accion=" + this.accion + ')';
    }
}
