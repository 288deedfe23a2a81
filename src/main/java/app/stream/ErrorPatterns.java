/*
 * Matches "error code", an optional colon, spaces, then three to five digits.
 */
package app.stream;

public abstract class ErrorPatterns {
    public static final kotlin.text.Regex ERROR_CODE_PATTERN = new kotlin.text.Regex("error code:?\\s*\\d{3,5}");
}
