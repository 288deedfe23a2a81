/*
 * Value type for a recorded match, with a title, date, league and list of parts. The shield,
 * country and league logo and server fields are mutable and filled after construction. bestUrl
 * picks the part with the largest size. equals and hashCode cover all nine fields, and toString
 * prints them under Spanish labels.
 */
package app.stream;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class Recording {
    public final String title;
    public final String date;
    public final List parts;
    public final String league;
    public String shieldA;
    public String shieldB;
    public String country;
    public String leagueLogo;
    public String leagueServer;

    public Recording(String title, String date, String league, List parts) {
        this.title = title;
        this.date = date;
        this.parts = parts;
        this.league = league;
        shieldA = "";
        shieldB = "";
        country = "";
        leagueLogo = "";
        // The other extra fields default to empty strings, so equals and hashCode can call methods
        // on them directly. leagueServer is the only field that may be null.
        leagueServer = null;
    }

    // Url de la parte con mayor tamaño; "" si no hay partes.
    public final String bestUrl() {
        Iterator it = parts.iterator();
        Recording2 best;
        if (!it.hasNext()) {
            best = null;
        } else {
            best = (Recording2) it.next();
            if (it.hasNext()) {
                double bestSize = best.sizeMb;
                do {
                    Recording2 next = (Recording2) it.next();
                    double nextSize = next.sizeMb;
                    // The strict comparison keeps the earlier part on ties, so sizes 3, 5, 5
                    // select the second part. Double.compare ranks NaN above every number, so a
                    // NaN size wins.
                    if (Double.compare(bestSize, nextSize) < 0) {
                        best = next;
                        bestSize = nextSize;
                    }
                } while (it.hasNext());
            }
        }
        if (best != null) {
            // The result is the winning part's thumb field.
            return best.thumb;
        }
        return "";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Recording) {
                Recording grabacion = (Recording) obj;
                // Intrinsics.areEqual lets leagueServer be null on either side; the other fields
                // are compared with equals on this object's values.
                if (title.equals(grabacion.title) && date.equals(grabacion.date) && parts.equals(grabacion.parts) && league.equals(grabacion.league) && shieldA.equals(grabacion.shieldA) && shieldB.equals(grabacion.shieldB) && country.equals(grabacion.country) && leagueLogo.equals(grabacion.leagueLogo) && Intrinsics.areEqual(leagueServer, grabacion.leagueServer)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = title.hashCode() * 31;
        int hashCode1 = DelayFormatter.mix(date, hashCode, 31);
        int hashCode2 = (parts.hashCode() + hashCode1) * 31;
        int hashCode3 = DelayFormatter.mix(league, hashCode2, 31);
        int hashCode4 = DelayFormatter.mix(shieldA, hashCode3, 31);
        int hashCode5 = DelayFormatter.mix(shieldB, hashCode4, 31);
        int hashCode6 = DelayFormatter.mix(country, hashCode5, 31);
        int hashCode7 = DelayFormatter.mix(leagueLogo, hashCode6, 31);
        String str = leagueServer;
        // leagueServer is added last without a multiplier and adds 0 when it is null. Every field
        // equals compares feeds the hash, which keeps the two consistent.
        return hashCode7 + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        String shieldA = this.shieldA;
        String shieldB = this.shieldB;
        String country = this.country;
        String leagueLogo = this.leagueLogo;
        String leagueServer = this.leagueServer;
        StringBuilder begin = DelayFormatter.begin("Grabacion(titulo=", title, ", fecha=", date, ", partes=");
        begin.append(parts);
        begin.append(", liga=");
        begin.append(league);
        begin.append(", escudoA=");
        DelayFormatter.appendFields(begin, shieldA, ", escudoB=", shieldB, ", pais=");
        DelayFormatter.appendFields(begin, country, ", ligaLogo=", leagueLogo, ", ligaServidor=");
        return DelayFormatter.finish(begin, leagueServer, ")");
    }
}
