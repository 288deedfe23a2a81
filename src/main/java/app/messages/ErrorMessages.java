package app.messages;

/** Reports a failed requirement about value: throws IllegalArgumentException(message + value). */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static void report(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }
}
