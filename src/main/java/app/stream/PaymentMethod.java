/*
 * An immutable holder for one payment option, whose equality, hash code and text form cover all
 * six fields, like a data class.
 */
package app.stream;

import java.util.ArrayList;
import java.util.List;

public final class PaymentMethod {
    public final String name;
    public final String amount;
    public final String number;
    public final String qrCode;
    public final Object lines;
    /**
     * lines is typed Object, but equals calls its own equals, so a List held there compares
     * element by element.
     */
    public final ArrayList buttons;

    public PaymentMethod(String nombre, String monto, String numero, String qr, List lineas, ArrayList botones) {
        this.name = nombre;
        this.amount = monto;
        this.number = numero;
        this.qrCode = qr;
        this.lines = lineas;
        this.buttons = botones;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PaymentMethod)) return false;
            PaymentMethod other = (PaymentMethod) obj;
            // Every field is dereferenced here and in hashCode, so a null field in this instance
            // throws NullPointerException.
            if (!this.name.equals(other.name)
                    || !this.amount.equals(other.amount)
                    || !this.number.equals(other.number)
                    || !this.qrCode.equals(other.qrCode)
                    || !this.lines.equals(other.lines)
                    || !this.buttons.equals(other.buttons)) return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.name.hashCode();
        result = (31 * result + this.amount.hashCode()) * 31;
        result = (result + this.number.hashCode()) * 31;
        result = (result + this.qrCode.hashCode()) * 31;
        // Folds the six hashes in field order with multiplier 31, that is
        // ((((name*31+amount)*31+number)*31+qr)*31+lines)*31+buttons. Objects that are equal give
        // equal hashes because the same fields are used.
        return 31 * (this.lines.hashCode() + result) + this.buttons.hashCode();
    }

    @Override
    public final String toString() {
        // The output uses the labels Metodo, nombre, monto, numero, qr, lineas and botones rather
        // than the Java field names.
        StringBuilder sb = new StringBuilder("Metodo(nombre=");
        sb.append(this.name).append(", monto=").append(this.amount).append(", numero=");
        sb.append(this.number).append(", qr=").append(this.qrCode).append(", lineas=");
        sb.append(this.lines);
        sb.append(", botones=");
        sb.append(this.buttons);
        sb.append(")");
        return sb.toString();
    }
}
