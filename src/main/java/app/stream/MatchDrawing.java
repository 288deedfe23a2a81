/*
 * An immutable value for a match drawing: type, URL, white-background flag, home and away lists,
 * and a text, with value equality, a matching hash and a readable string. Two static constants sit
 * beside it: a set of category names and a pattern for tournament name prefixes.
 */
package app.stream;

import java.util.List;
import java.util.Set;


public final class MatchDrawing {
    /**
     * A fixed set of seven category names, built once when the class loads.
     */
    public static final Set ignoredCategories = kotlin.collections.SetsKt.setOf(new String[]{"liga", "escudos", "canal", "bandera", "balon", "emoji", "logo_grande"});
    /**
     * Because of the ^ anchor it matches only text that begins with one of the three lowercase
     * prefixes, and the match is case-sensitive.
     */
    public static final kotlin.text.Regex tournamentPattern = new kotlin.text.Regex("^(uefa |euro championship|world cup - qualification europe)");
    public final String type;
    public final String url;
    public final boolean whiteBackground;
    /**
     * Declared as Object, but the constructor only accepts a List for both team fields.
     */
    public final Object homeTeam;
    public final Object awayTeam;
    public final String text;

    public MatchDrawing(String type, String url, boolean whiteBackground, List homeTeam, List awayTeam, String text) {
        this.type = type;
        this.url = url;
        this.whiteBackground = whiteBackground;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
        this.text = text;
    }

    /**
     * Fields are compared in declaration order and the first mismatch returns false; the same
     * reference returns true at once.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof MatchDrawing)) {
                return false;
            }
            MatchDrawing other = (MatchDrawing) obj;
            if (this.type.equals(other.type)) {
                if (this.url.equals(other.url)) {
                    if (this.whiteBackground == other.whiteBackground) {
                        if (this.homeTeam.equals(other.homeTeam)) {
                            if (this.awayTeam.equals(other.awayTeam)) {
                                if (this.text.equals(other.text)) {
                                    return true;
                                }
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
        // Folds the fields in the same order as equals with a 31 multiplier, type first and text
        // last, so equal drawings get equal hashes.
        return this.text.hashCode() + ((this.awayTeam.hashCode() + ((this.homeTeam.hashCode() + DelayFormatter.mixBoolean(DelayFormatter.mixString(this.url, this.type.hashCode() * 31, 31), 31, this.whiteBackground)) * 31)) * 31);
    }

    public final String toString() {
        // The output starts with a Spanish label, and the field names follow the constructor
        // order.
        StringBuilder sbStartBuilder = DelayFormatter.startBuilder("DibujoPartido(tipo=", this.type, ", url=", this.url, ", fondoBlanco=");
        sbStartBuilder.append(this.whiteBackground);
        sbStartBuilder.append(", local=");
        sbStartBuilder.append(this.homeTeam);
        sbStartBuilder.append(", visitante=");
        sbStartBuilder.append(this.awayTeam);
        sbStartBuilder.append(", texto=");
        sbStartBuilder.append(this.text);
        sbStartBuilder.append(")");
        return sbStartBuilder.toString();
    }
}
