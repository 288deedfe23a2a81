/*
 * An immutable value type for one update entry. Its equals, hashCode and toString cover all seven
 * fields, so two instances with equal fields compare and hash as equal.
 */
package app.stream;

import java.util.List;

/** Datos de una versión publicada: código, nombre, url y sha256 del paquete,
    cambios, nota y versión mínima. */
public final class UpdateInfo {
    public final long code;
    public final String name;
    public final String url;
    public final String sha256;
    public final List changes;
    public final String note;
    public final long minVersion;

    /**
     * Uses an empty change list, an empty note and minimum version 0.
     */
    public UpdateInfo(long code, String name, String url, String sha256) {
        this(code, name, url, sha256, kotlin.collections.EmptyList.INSTANCE, "", 0L);
    }

    public UpdateInfo(long code, String name, String url, String sha256, List changes, String note, long minVersion) {
        this.code = code;
        this.name = name;
        this.url = url;
        this.sha256 = sha256;
        this.changes = changes;
        this.note = note;
        this.minVersion = minVersion;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        // Subclasses pass this check, but the class is final, so only UpdateInfo instances can
        // match.
        if (!(object instanceof UpdateInfo)) return false;
        UpdateInfo other = (UpdateInfo) object;
        if (this.code != other.code) return false;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.name, other.name)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, other.url)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sha256, other.sha256)) return false;
        // The changes lists are compared with List.equals, so the same elements in the same order
        // match.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.changes, other.changes)) return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.note, other.note)) return false;
        if (this.minVersion != other.minVersion) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field's hash is added and the running value multiplied by 31. Long.hashCode folds
        // both 32-bit halves of code and minVersion.
        int hash = Long.hashCode(this.code) * 31;
        hash = (this.name.hashCode() + hash) * 31;
        hash = (this.url.hashCode() + hash) * 31;
        hash = (this.sha256.hashCode() + hash) * 31;
        hash = (this.changes.hashCode() + hash) * 31;
        hash = (this.note.hashCode() + hash) * 31;
        return Long.hashCode(this.minVersion) + hash;
    }

    @Override
    public final String toString() {
        // The text starts with "Info(" and uses the labels cambios, nota and minima for the
        // changes, note and minimum version.
        StringBuilder sb = new StringBuilder("Info(code=");
        sb.append(this.code).append(", name=").append(this.name);
        sb.append(", url=").append(this.url).append(", sha256=").append(this.sha256);
        sb.append(", cambios=").append(this.changes).append(", nota=").append(this.note);
        sb.append(", minima=").append(this.minVersion).append(")");
        return sb.toString();
    }
}
