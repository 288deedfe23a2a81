/*
 * Immutable value holding an invitation's code, share text, explanation, five integer counters and
 * a link. Equality and hashing cover all nine fields, in declaration order, and toString prints
 * each field by name.
 */
package app.stream;

public final class Invitation {
    public final String codigo;
    public final String texto;
    public final String explica;
    public final int invitados;
    public final int premiados;
    public final int diasGanados;
    public final int premioDias;
    public final int tope;
    public final String enlace;

    public Invitation(String codigo, String texto, String explica, int invitados, int premiados, int diasGanados, int premioDias, int tope, String enlace) {
        this.codigo = codigo;
        this.texto = texto;
        this.explica = explica;
        this.invitados = invitados;
        this.premiados = premiados;
        this.diasGanados = diasGanados;
        this.premioDias = premioDias;
        this.tope = tope;
        this.enlace = enlace;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Invitation)) return false;
            Invitation invitation = (Invitation) obj;
            // All nine fields must match: strings are compared with equals and ints by value,
            // while the same reference short-circuits to true.
            if (!codigo.equals(invitation.codigo) || !texto.equals(invitation.texto) || !explica.equals(invitation.explica) || invitados != invitation.invitados || premiados != invitation.premiados || diasGanados != invitation.diasGanados || premioDias != invitation.premioDias || tope != invitation.tope || !enlace.equals(invitation.enlace)) return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hash folds the fields in declaration order, multiplying the running value by 31 before
        // each next field is added; with codigo hashing to 2 and texto to 3, the second step gives
        // (3 + 62) · 31 = 2015.
        int hashCode = codigo.hashCode() * 31;
        String str = texto;
        int hashCode2 = (str.hashCode() + hashCode) * 31;
        String str2 = explica;
        // Int fields go in through Integer.hashCode, which is the value itself.
        int hashCode3 = Integer.hashCode(invitados) + ((str2.hashCode() + hashCode2) * 31);
        int hashCode4 = Integer.hashCode(premiados) + (hashCode3 * 31);
        int hashCode5 = Integer.hashCode(diasGanados) + (hashCode4 * 31);
        int hashCode6 = Integer.hashCode(premioDias) + (hashCode5 * 31);
        int hashCode7 = Integer.hashCode(tope) + (hashCode6 * 31);
        String str3 = enlace;
        return str3.hashCode() + (hashCode7 * 31);
    }

    @Override
    public final String toString() {
        // The printed prefix is "Invitar(", not the class name; the output looks like
        // Invitar(codigo=A, texto=B, …, enlace=C).
        StringBuilder m = new StringBuilder("Invitar(codigo=");
        m.append(this.codigo);
        m.append(", texto=");
        m.append(this.texto);
        m.append(", explica=");
        m.append(this.explica);
        m.append(", invitados=");
        m.append(this.invitados);
        m.append(", premiados=");
        m.append(this.premiados);
        m.append(", diasGanados=");
        m.append(this.diasGanados);
        m.append(", premioDias=");
        m.append(this.premioDias);
        m.append(", tope=");
        m.append(this.tope);
        m.append(", enlace=");
        m.append(this.enlace);
        m.append(")");
        return m.toString();
    }

    /** The invitation code (codigo), as the account code reads it. */
    public final String getCode() {
        return codigo;
    }

    /** The text to share (texto), as the account code reads it. */
    public final String getText() {
        return texto;
    }
}
