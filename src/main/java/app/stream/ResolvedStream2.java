/*
 * Immutable outcome of a stream lookup with nine string fields. Four are nullable (stream,
 * referer, auth, error) and five are annotated non-null (keyId, key, type, origin, userAgent).
 * equals, hashCode and toString cover all nine, so two results are equal only when every field
 * matches.
 */
package app.stream;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import app.checks.Checks;

// Resultado de resolver un stream: datos para reproducirlo, o un error
public final class ResolvedStream2 {
    @Nullable public final String stream;
    @Nullable public final String referer;
    @Nullable public final String auth;
    @Nullable public final String error;
    @NotNull public final String keyId;
    @NotNull public final String key;
    @NotNull public final String type;
    @NotNull public final String origin;
    @NotNull public final String userAgent;

    public ResolvedStream2(@Nullable String stream, @Nullable String referer,
    @Nullable String auth, @Nullable String error,
    @NotNull String keyId, @NotNull String key,
    @NotNull String type, @NotNull String origin,
    @NotNull String userAgent)
     {
        this.stream = stream;
        this.referer = referer;
        this.auth = auth;
        this.error = error;
        this.keyId = keyId;
        this.key = key;
        this.type = type;
        this.origin = origin;
        this.userAgent = userAgent;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ResolvedStream2)) {
            return false;
        } else {
            ResolvedStream2 that = (ResolvedStream2)other;
            // The four nullable fields go through Checks.areEqual, so a null on either side does
            // not throw; the rest call equals directly.
            if (!Checks.areEqual(this.stream, that.stream)) {
                return false;
            } else if (!Checks.areEqual(this.referer, that.referer)) {
                return false;
            } else if (!Checks.areEqual(this.auth, that.auth)) {
                return false;
            } else if (!Checks.areEqual(this.error, that.error)) {
                return false;
            } else if (!this.keyId.equals(that.keyId)) {
                return false;
            } else if (!this.key.equals(that.key)) {
                return false;
            } else if (!this.type.equals(that.type)) {
                return false;
            } else if (!this.origin.equals(that.origin)) {
                return false;
            } else {
                return this.userAgent.equals(that.userAgent);
            }
        }
    }

    public final int hashCode() {
        // Each null contributes 0, and every field is folded as result * 31 + hash in declaration
        // order. For example, with stream null and referer hashing to 5, the referer and auth
        // steps give (0 + 5) * 31 + authHash.
        int result = (this.stream == null ? 0 : this.stream.hashCode()) * 31;
        int errorHash = 0;
        result = (result + (this.referer == null ? 0 : this.referer.hashCode())) * 31
                + (this.auth == null ? 0 : this.auth.hashCode());
        // error's hash is computed on its own but still enters the fold right after auth's.
        if (this.error != null) {
            errorHash = this.error.hashCode();
        }

        result = result * 31 + errorHash;
        result = (result * 31 + this.keyId.hashCode()) * 31 + this.key.hashCode();
        return ((result * 31 + this.type.hashCode()) * 31 + this.origin.hashCode()) * 31 + this.userAgent.hashCode();
    }

    @NotNull
    public final String toString() {
        // Lists all nine fields with short labels such as ref, tipo and ua; null fields print as
        // "null".
        return "Resolved(stream=" + this.stream + ", ref=" + this.referer + ", auth=" + this.auth + ", error=" + this.error + ", keyId=" + this.keyId + ", key=" + this.key + ", tipo=" + this.type + ", origin=" + this.origin + ", ua=" + this.userAgent + ")";
    }
}
