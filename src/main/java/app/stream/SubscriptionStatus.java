/*
 * Carries one snapshot of an account's subscription: status text, days left, expiry, notice, price
 * and currency, Yape payment details, invitation and payment data, a viewing permission and an ads
 * flag. isExpired decides expiry from the explicit canView flag and falls back to the status
 * string only when that flag is null; requiresAttention reuses the same test. equals, hashCode and
 * toString all cover the same thirteen fields.
 */
package app.stream;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionStatus {

    public final String status;
    /**
     * Nullable: it is compared with a null-aware check and adds 0 to the hash when absent.
     */
    public final Integer daysLeft;
    public final String validUntil;
    public final Notice notice;
    public final String price;
    public final String currency;
    /**
     * The Yape number, QR code and name are non-null Strings compared by value in equals.
     */
    public final String yapeNumber;
    public final String yapeQrCode;
    public final Invitation invite;
    public final PaymentData payment;
    public final String yapeName;
    /**
     * Nullable permission that, when set, decides isExpired on its own, whatever status says.
     */
    public final Boolean canView;
    /**
     * A plain boolean, so unlike canView it is always present.
     */
    public final boolean showAds;

    public SubscriptionStatus(String status, Integer daysLeft, String validUntil, Notice notice, String price, String currency, String yapeNumber, String yapeQrCode, Invitation invitation, PaymentData paymentData, String yapeName, Boolean canView, boolean showAds) {
        this.status = status;
        this.daysLeft = daysLeft;
        this.validUntil = validUntil;
        this.notice = notice;
        this.price = price;
        this.currency = currency;
        this.yapeNumber = yapeNumber;
        this.yapeQrCode = yapeQrCode;
        this.invite = invitation;
        this.payment = paymentData;
        this.yapeName = yapeName;
        this.canView = canView;
        this.showAds = showAds;
    }

    public final boolean isExpired() {
        Boolean canView = this.canView;
        // canView false means expired whatever status says, and canView true means not expired
        // even when status is "vencido"; only a null canView leaves the decision to an exact,
        // case-sensitive match of status against "vencido".
        return canView != null ? !canView.booleanValue() : this.status.equals("vencido");
    }

    @Override  // java.lang.Object
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SubscriptionStatus) {
                SubscriptionStatus subscriptionStatus = (SubscriptionStatus) obj;
                // status, validUntil, price, currency, yapeNumber, yapeQrCode and yapeName go
                // through String.equals and must be non-null; the nullable fields go through
                // Intrinsics.areEqual, which treats two nulls as equal.
                if (!this.status.equals(subscriptionStatus.status) || !Intrinsics.areEqual(this.daysLeft, subscriptionStatus.daysLeft)) {
                    return false;
                }
                if (!this.validUntil.equals(subscriptionStatus.validUntil) || !Intrinsics.areEqual(this.notice, subscriptionStatus.notice)) {
                    return false;
                }
                if (!this.price.equals(subscriptionStatus.price) || !this.currency.equals(subscriptionStatus.currency) || !this.yapeNumber.equals(subscriptionStatus.yapeNumber) || !this.yapeQrCode.equals(subscriptionStatus.yapeQrCode)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.invite, subscriptionStatus.invite)) {
                    return false;
                }
                if (!Intrinsics.areEqual(this.payment, subscriptionStatus.payment)) {
                    return false;
                }
                if (!this.yapeName.equals(subscriptionStatus.yapeName) || !Intrinsics.areEqual(this.canView, subscriptionStatus.canView)) {
                    return false;
                }
                if (this.showAds != subscriptionStatus.showAds) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override  // java.lang.Object
    public int hashCode() {
        // Each nullable field is folded in as (hash + fieldHash) * 31, adding 0 for null, and
        // showAds is added last without a multiplier; the fields used are the same thirteen that
        // equals compares.
        int statusHash = this.status.hashCode() * 31;
        Integer daysLeft = this.daysLeft;
        int daysHash = (statusHash + (daysLeft == null ? 0 : daysLeft.hashCode())) * 31;
        int untilHash = DelayFormatter.combineHash(this.validUntil, daysHash, 31);
        Notice notice = this.notice;
        int qrHash = DelayFormatter.combineHash(this.yapeQrCode, DelayFormatter.combineHash(this.yapeNumber, DelayFormatter.combineHash(this.currency, DelayFormatter.combineHash(this.price, (untilHash + (notice == null ? 0 : notice.hashCode())) * 31, 31), 31), 31), 31);
        Invitation invitation = this.invite;
        int inviteHash = (qrHash + (invitation == null ? 0 : invitation.hashCode())) * 31;
        PaymentData paymentData = this.payment;
        int nameHash = DelayFormatter.combineHash(this.yapeName, (inviteHash + (paymentData == null ? 0 : paymentData.hashCode())) * 31, 31);
        Boolean canView = this.canView;
        return Boolean.hashCode(this.showAds) + ((nameHash + (canView != null ? canView.hashCode() : 0)) * 31);
    }

    @Override  // java.lang.Object
    public String toString() {
        // The output uses Spanish labels and prints null fields as "null".
        StringBuilder sb = new StringBuilder("Estado(estado=");
        sb.append(this.status);
        sb.append(", diasRestantes=");
        sb.append(this.daysLeft);
        sb.append(", hasta=");
        sb.append(this.validUntil);
        sb.append(", aviso=");
        sb.append(this.notice);
        sb.append(", precio=");
        sb.append(this.price);
        sb.append(", moneda=");
        sb.append(this.currency);
        sb.append(", yapeNumero=");
        sb.append(this.yapeNumber);
        sb.append(", yapeQr=");
        sb.append(this.yapeQrCode);
        sb.append(", invitar=");
        sb.append(this.invite);
        sb.append(", pago=");
        sb.append(this.payment);
        sb.append(", yapeNombre=");
        sb.append(this.yapeName);
        sb.append(", puedeVer=");
        sb.append(this.canView);
        sb.append(", anuncios=");
        sb.append(this.showAds);
        sb.append(")");
        return sb.toString();
    }

    /** True when the account needs the user's attention before playing: the same test as isExpired. */
    public final boolean requiresAttention() {
        return isExpired();
    }
}
