/*
 * Value type for a curated shelf. Its five fields are fixed at construction, and equality, hashing
 * and text are all built from them in the same order. equals and hashCode call each field's
 * methods directly, so a null field makes them throw NullPointerException. ids is declared as
 * Object but is only ever assigned a List, so comparing it uses the list's element-by-element
 * equals.
 */
package app.stream;

import java.util.List;

/**
 * Estante curado: tipo, título, mensajes para cuando queda vacío (con y sin país)
 * y los ids que muestra.
 */
public final class Tira {
    public final String tipo;
    public final String titulo;
    public final String vacio;
    public final String vacioSinPais;
    public final Object ids;

    public Tira(String tipo, String titulo, String vacio, String vacioSinPais, List ids) {
        this.tipo = tipo;
        this.titulo = titulo;
        this.vacio = vacio;
        this.vacioSinPais = vacioSinPais;
        this.ids = ids;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Tira)) {
            return false;
        } else {
            Tira that = (Tira) other;
            if (!this.tipo.equals(that.tipo)) {
                return false;
            } else if (!this.titulo.equals(that.titulo)) {
                return false;
            } else if (!this.vacio.equals(that.vacio)) {
                return false;
            } else if (!this.vacioSinPais.equals(that.vacioSinPais)) {
                return false;
            } else {
                // ids is compared last. Two shelves with equal strings but ids [1, 2] and [2, 1]
                // are unequal, because List.equals depends on order.
                return this.ids.equals(that.ids);
            }
        }
    }

    @Override
    public final int hashCode() {
        int result = tipo.hashCode();
        result = result * 31 + titulo.hashCode();
        result = result * 31 + vacio.hashCode();
        result = result * 31 + vacioSinPais.hashCode();
        // This uses the usual multiply-by-31 fold over the same five fields equals compares, so
        // equal shelves always produce the same hash.
        result = result * 31 + ids.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Tira(tipo="
                + tipo
                + ", titulo="
                + titulo
                + ", vacio="
                + vacio
                + ", vacioSinPais="
                + vacioSinPais
                + ", ids="
                + ids
                + ")";
    }
}
