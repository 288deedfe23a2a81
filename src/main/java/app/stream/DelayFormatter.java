package app.stream;

import java.util.Objects;
import org.json.JSONObject;

/**
 * Shared string and hash helpers that the data classes use for their toString/hashCode and for
 * short log texts: text pieces joined in order, and the "(hash + field) * 31" step of hashCode.
 */
public final class DelayFormatter {

    private DelayFormatter() {
    }

    // Text of all parts, in order.
    public static String join(Object... parts) {
        return startBuilder(parts).toString();
    }

    public static String concat(Object first, Object second, Object third) {
        return join(first, second, third);
    }

    public static String format(Object... parts) {
        return join(parts);
    }

    // "prefix" + first + "sep" + second, e.g. format(2, 2, "grabado-desenfoque-", "-").
    public static String format(int first, int second, String prefix, String separator) {
        return prefix + first + separator + second;
    }

    public static String withSeparator(String separator, Object value) {
        return separator + value;
    }

    public static String appendNumber(long number, String prefix) {
        return prefix + number;
    }

    // prefix + value + suffix
    public static String wrap(Object value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    // A builder holding all parts, for the caller to go on appending.
    public static StringBuilder startBuilder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    public static StringBuilder begin(Object... parts) {
        return startBuilder(parts);
    }

    public static StringBuilder startWith(Object... parts) {
        return startBuilder(parts);
    }

    public static StringBuilder builderOf(Object... parts) {
        return startBuilder(parts);
    }

    // first + value + second, then the number.
    public static StringBuilder startWithNumber(long number, String first, Object value, String second) {
        return new StringBuilder().append(first).append(value).append(second).append(number);
    }

    public static void appendFields(StringBuilder sb, Object... parts) {
        for (Object part : parts) {
            sb.append(part);
        }
    }

    public static void appendAll(StringBuilder sb, Object... parts) {
        appendFields(sb, parts);
    }

    public static String finish(StringBuilder sb, Object value, String end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }

    // One hashCode step of a data class: (hash + field) * multiplier.
    public static int combineHash(Object field, int hash, int multiplier) {
        return (Objects.hashCode(field) + hash) * multiplier;
    }

    public static int mixString(Object field, int hash, int multiplier) {
        return combineHash(field, hash, multiplier);
    }

    public static int hashStep(Object field, int hash, int multiplier) {
        return combineHash(field, hash, multiplier);
    }

    public static int mix(Object field, int hash, int multiplier) {
        return combineHash(field, hash, multiplier);
    }

    public static int mixBoolean(int hash, int multiplier, boolean field) {
        return (Boolean.hashCode(field) + hash) * multiplier;
    }

    // The previous optString result was checked non-null; read the next key.
    public static String checkedOptString(String previous, String key, JSONObject object) {
        Objects.requireNonNull(previous);
        return object.optString(key);
    }
}
