/*
 * An immutable record of a notice: type, title, text, a closing flag and the JSON object it was
 * built from. It provides value equality, a matching hash and a readable string. All five fields,
 * including the JSON object, take part in equals and hashCode.
 */
package app.stream;

import org.json.JSONObject;


// Aviso con tipo, título, texto, si se puede cerrar y el JSON original.
public final class Notice {
    public final String type;
    public final String title;
    public final String text;
    public final boolean autoClose;
    public final JSONObject raw;

    public Notice(String type, String title, String text, boolean autoClose, JSONObject raw) {
        this.type = type;
        this.title = title;
        this.text = text;
        this.autoClose = autoClose;
        this.raw = raw;
    }

    /**
     * Fields are compared in declaration order and the raw JSON last; the same reference returns
     * true at once.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Notice)) {
                return false;
            }
            Notice other = (Notice) obj;
            if (this.type.equals(other.type)) {
                if (this.title.equals(other.title)) {
                    if (this.text.equals(other.text)) {
                        if (this.autoClose == other.autoClose) {
                            if (this.raw.equals(other.raw)) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Type, title, text and the flag are folded with a 31 multiplier, then the JSON hash is
        // added, so every field that equals checks also feeds the hash.
        return this.raw.hashCode() + DelayFormatter.mixBoolean(DelayFormatter.mixString(this.text, DelayFormatter.mixString(this.title, this.type.hashCode() * 31, 31), 31), 31, this.autoClose);
    }

    public final String toString() {
        // The output uses Spanish labels, and the flag is printed as seCierra.
        StringBuilder sbStartBuilder = DelayFormatter.startBuilder("Aviso(tipo=", this.type, ", titulo=", this.title, ", texto=");
        sbStartBuilder.append(this.text);
        sbStartBuilder.append(", seCierra=");
        sbStartBuilder.append(this.autoClose);
        sbStartBuilder.append(", crudo=");
        sbStartBuilder.append(this.raw);
        sbStartBuilder.append(")");
        return sbStartBuilder.toString();
    }
}
