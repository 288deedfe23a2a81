package app.stream;

public abstract class RegexPatterns {
    /**
     * Captures a number and a quoted Base64-alphabet string inside brackets.
     */
    public static final v7.i_2 m3u8Pattern = new v7.i_2("\\[\\s*(\\d+)\\s*,\\s*\"([A-Za-z0-9+/=]+)\"\\s*\\]");

    public static final v7.i_2 separatorPattern = new v7.i_2("\\s*,?\\s*");

    public static final v7.i_2 md5Pattern = new v7.i_2("^[0-9a-f]{32}$");
}
