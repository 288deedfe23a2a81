package app.stream;

public abstract class RegexPatterns {
    /**
     * Matches a bracketed pair such as [ 12 , "abc=" ], capturing the digits and a string of
     * letters, digits, +, / and =, with whitespace allowed around each part.
     */
    public static final kotlin.text.Regex m3u8Pattern = new kotlin.text.Regex("\\[\\s*(\\d+)\\s*,\\s*\"([A-Za-z0-9+/=]+)\"\\s*\\]");

    /**
     * Matches an optional comma with any surrounding whitespace, and also matches the empty
     * string.
     */
    public static final kotlin.text.Regex separatorPattern = new kotlin.text.Regex("\\s*,?\\s*");

    /**
     * Whole-string match of exactly 32 lowercase hex digits.
     */
    public static final kotlin.text.Regex md5Pattern = new kotlin.text.Regex("^[0-9a-f]{32}$");
}
