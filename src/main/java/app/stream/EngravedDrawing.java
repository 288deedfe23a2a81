/*
 * Value type for four strings. equals and hashCode use all four fields, so two drawings are equal
 * only when every field matches; a null field makes either method throw.
 */
package app.stream;

/** Datos del dibujo grabado: escudos, país y liga. */
public final class EngravedDrawing {
    public final String crestA;
    public final String crestB;
    public final String country;
    public final String league;

    public EngravedDrawing(String crestA, String crestB, String country, String league) {
        this.crestA = crestA;
        this.crestB = crestB;
        this.country = country;
        this.league = league;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EngravedDrawing)) return false;
        EngravedDrawing k = (EngravedDrawing) o;
        return crestA.equals(k.crestA) && crestB.equals(k.crestB)
                && country.equals(k.country) && league.equals(k.league);
    }

    @Override
    public int hashCode() {
        // Fields are combined in the order crestA, crestB, country, league, each step multiplying
        // by 31.
        int h = crestA.hashCode();
        h = h * 31 + crestB.hashCode();
        h = h * 31 + country.hashCode();
        return h * 31 + league.hashCode();
    }

    @Override
    public String toString() {
        return "DibujoGrabado(escudoA=" + crestA + ", escudoB=" + crestB
                + ", pais=" + country + ", liga=" + league + ")";
    }
}
