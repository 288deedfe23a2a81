package app.report;

/** Reports a failed requirement by throwing IllegalArgumentException with the message. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }
}
