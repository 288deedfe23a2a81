package app.checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null-safe comparison and lateinit checks; each one is a thin call into Intrinsics.
 */
public final class Checks {

    private Checks() {
    }

    // True when both are null or a.equals(b).
    public static boolean areEqual(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static boolean equal(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static boolean isSame(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    // Throws UninitializedPropertyAccessException naming the property; it never returns.
    public static void fail(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    // Throws UninitializedPropertyAccessException naming the property.
    public static void throwUninitializedPropertyAccessException(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    // Throws UninitializedPropertyAccessException naming the property; PagoActivity's name for it.
    public static void uninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    // Throws UninitializedPropertyAccessException naming the property; the screens' name for it.
    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static boolean isEqual(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    public static boolean sameValue(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }

    // Negative, zero or positive as a is below, equal to or above b.
    public static int compare(int a, int b) {
        return Intrinsics.compare(a, b);
    }
}
