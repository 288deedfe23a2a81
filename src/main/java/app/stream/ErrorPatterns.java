package app.stream;

public abstract class ErrorPatterns {
    /**
     * Matches "error code", an optional colon and spaces, then three to five digits, e.g. "error
     * code: 404".
     */
    public static final v7.i_2 ERROR_CODE_PATTERN = new v7.i_2("error code:?\\s*\\d{3,5}", 0);
}
