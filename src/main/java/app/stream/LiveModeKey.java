package app.stream;

import kotlin.jvm.internal.Intrinsics;

/**
 * The live modes a menu day offers; value is the mode shown when the user saved none today.
 */
public final class LiveModeKey {
    public final String value;

    public LiveModeKey(String value) {
        value.getClass();
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof LiveModeKey && Intrinsics.areEqual(this.value, ((LiveModeKey) other).value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return "Modos(valor=" + this.value + ")";
    }
}
