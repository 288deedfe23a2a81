/*
 * Value type for a notice made of five strings, an int and a boolean, with field-by-field
 * equality. equals compares every field, using String.equals for the text fields and == for the
 * primitives. hashCode folds the same seven fields in declaration order with multiplier 31, so
 * equal notices always hash alike. toString labels the output "Aviso". All string fields must be
 * non-null, because equals and hashCode dereference them directly.
 */
package app.stream;

public final class Notice3 {
    public final String titulo;
    public final String texto;
    public final String detalle;
    public final String quien;
    public final String hora;
    public final int probados;
    public final boolean abrible;

    public Notice3(String titulo, String texto, String detalle, String quien, String hora, int probados, boolean abrible) {
        this.titulo = titulo;
        this.texto = texto;
        this.detalle = detalle;
        this.quien = quien;
        this.hora = hora;
        this.probados = probados;
        this.abrible = abrible;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Notice3)) return false;
        Notice3 that = (Notice3) other;
        // Field order matches hashCode; changing which fields take part here requires the same
        // change there to keep the equals/hashCode contract.
        return titulo.equals(that.titulo)
                && texto.equals(that.texto)
                && detalle.equals(that.detalle)
                && quien.equals(that.quien)
                && hora.equals(that.hora)
                && probados == that.probados
                && abrible == that.abrible;
    }

    @Override
    public final int hashCode() {
        // Each step computes r*31 + next; for example, r starts as titulo's hash and becomes
        // titulo.hashCode()*31 + texto.hashCode() after the next line.
        int r = titulo.hashCode();
        r = r * 31 + texto.hashCode();
        r = r * 31 + detalle.hashCode();
        r = r * 31 + quien.hashCode();
        r = r * 31 + hora.hashCode();
        r = r * 31 + Integer.hashCode(probados);
        r = r * 31 + Boolean.hashCode(abrible);
        return r;
    }

    @Override
    public final String toString() {
        return "Aviso(titulo=" + titulo + ", texto=" + texto + ", detalle=" + detalle + ", quien=" + quien + ", hora=" + hora + ", probados=" + probados + ", abrible=" + abrible + ")";
    }
}
