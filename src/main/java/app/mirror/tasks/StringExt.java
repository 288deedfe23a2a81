package app.mirror.tasks;

import kotlin.text.StringsKt;

/**
 * Prefix, suffix and comparison helpers; each one is a thin call into kotlin.text.
 */
public final class StringExt {

    private StringExt() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    // Case-sensitive; two nulls count as equal.
    public static boolean equalsText(String text, String other) {
        return StringsKt.equals(text, other, false);
    }

    // Ignores case, as ConfigProvider compares codec types.
    public static boolean textEquals(String text, String other) {
        return StringsKt.equals(text, other, true);
    }

    public static CharSequence sanitize(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static String truncate(String text, int n) {
        return StringsKt.take(text, n);
    }

    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase) {
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }
}
