/*
 * Immutable record of one payment request. It holds the status and texts, the amount in raw and
 * written form, the number and payer name, the QR code data, validity and timing values, and an
 * optional list of methods. equals, hashCode and toString compare, combine and print all fourteen
 * fields.
 */
package app.stream;

import app.checks.Checks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class PaymentData {
    @NotNull public final String status;
    @NotNull public final String title;
    @NotNull public final String text;
    @NotNull public final String amount;
    @NotNull public final String amountText;
    @NotNull public final String number;
    @NotNull public final String payerName;
    @NotNull public final String qrCode;
    public final int expiresInSeconds;
    @NotNull public final String validUntil;
    public final int days;
    /**
     * The only nullable field; the constructor takes an ArrayList, but it is kept as a List.
     */
    @Nullable public final List methods;
    public final int questionSeconds;
    public final int closeSeconds;

    public PaymentData(@NotNull String status, @NotNull String title,
    @NotNull String text, @NotNull String amount,
    @NotNull String amountText, @NotNull String number,
    @NotNull String payerName, @NotNull String qrCode,
    int expiresInSeconds, @NotNull String validUntil,
    int days, @Nullable ArrayList methods,
    int questionSeconds, int closeSeconds) {
        this.status = status;
        this.title = title;
        this.text = text;
        this.amount = amount;
        this.amountText = amountText;
        this.number = number;
        this.payerName = payerName;
        this.qrCode = qrCode;
        this.expiresInSeconds = expiresInSeconds;
        this.validUntil = validUntil;
        this.days = days;
        this.methods = methods;
        this.questionSeconds = questionSeconds;
        this.closeSeconds = closeSeconds;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        // The same instance short-circuits to true, and a non-PaymentData or null argument is
        // never equal.
        if (this == other) {
            return true;
        } else if (!(other instanceof PaymentData)) {
            return false;
        } else {
            PaymentData that = (PaymentData)other;
            // Fields are compared in constructor order, and the first mismatch returns false.
            // Strings use equals and ints use !=.
            if (!this.status.equals(that.status)) {
                return false;
            } else if (!this.title.equals(that.title)) {
                return false;
            } else if (!this.text.equals(that.text)) {
                return false;
            } else if (!this.amount.equals(that.amount)) {
                return false;
            } else if (!this.amountText.equals(that.amountText)) {
                return false;
            } else if (!this.number.equals(that.number)) {
                return false;
            } else if (!this.payerName.equals(that.payerName)) {
                return false;
            } else if (!this.qrCode.equals(that.qrCode)) {
                return false;
            } else if (this.expiresInSeconds != that.expiresInSeconds) {
                return false;
            } else if (!this.validUntil.equals(that.validUntil)) {
                return false;
            } else if (this.days != that.days) {
                return false;
            } else if (!Checks.areEqual(this.methods, that.methods)) {
                return false;
            } else if (this.questionSeconds != that.questionSeconds) {
                return false;
            } else {
                return this.closeSeconds == that.closeSeconds;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier fold: each step is result * 31 + fieldHash, and each line does two
        // steps, since (r * 31 + a) * 31 + b equals two single steps. Int fields add their own
        // value, because Integer.hashCode(x) returns x, and overflow simply wraps.
        int result = this.status.hashCode();
        result = (result * 31 + this.title.hashCode()) * 31 + this.text.hashCode();
        result = (result * 31 + this.amount.hashCode()) * 31 + this.amountText.hashCode();
        result = (result * 31 + this.number.hashCode()) * 31 + this.payerName.hashCode();
        result = (result * 31 + this.qrCode.hashCode()) * 31 + Integer.hashCode(this.expiresInSeconds);
        result = (result * 31 + this.validUntil.hashCode()) * 31 + Integer.hashCode(this.days);
        // A null list adds 0, so two objects with null methods that are otherwise equal hash
        // alike, matching equals.
        result = result * 31 + (this.methods == null ? 0 : this.methods.hashCode());
        result = (result * 31 + Integer.hashCode(this.questionSeconds)) * 31 + Integer.hashCode(this.closeSeconds);
        return result;
    }

    @NotNull
    @Override
    public final String toString() {
        // Labels are short Spanish names rather than field names; for example, payerName prints as
        // nombre and expiresInSeconds as venceEnS.
        return "Pago(estado=" + this.status + ", titulo=" + this.title + ", texto=" + this.text + ", monto=" + this.amount + ", montoTexto=" + this.amountText + ", numero=" + this.number + ", nombre=" + this.payerName + ", qr=" + this.qrCode + ", venceEnS=" + this.expiresInSeconds + ", hasta=" + this.validUntil + ", dias=" + this.days + ", metodos=" + this.methods + ", preguntaS=" + this.questionSeconds + ", cierreS=" + this.closeSeconds + ")";
    }
}
