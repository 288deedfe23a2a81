package app.stream;

import java.util.ArrayList;

public final class ActionButton {
    public final String text;
    public final ArrayList values;
    public final String action;

    public ActionButton(String text, String action, ArrayList values) {
        this.text = text;
        this.action = action;
        this.values = values;
    }

    /**
     * Two buttons are equal only when text, action and values all match. ArrayList equality
     * compares elements in order, so the same values in a different order do not match.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ActionButton) {
                ActionButton actionButton = (ActionButton) obj;
                return this.text.equals(actionButton.text) && this.action.equals(actionButton.action) && this.values.equals(actionButton.values);
            }
            return false;
        }
        return true;
    }

    /**
     * The hash covers the same three fields as equals. Changing values after the button is put in
     * a hash set changes its hash.
     */
    public final int hashCode() {
        return this.values.hashCode() + (this.action.hashCode() + this.text.hashCode() * 31) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Boton(texto=");
        sb.append(this.text);
        sb.append(", accion=");
        sb.append(this.action);
        sb.append(", valores=");
        sb.append(this.values);
        sb.append(")");
        return sb.toString();
    }
}
