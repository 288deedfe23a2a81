package app.stream;

/**
 * Holds the app's one hostname verifier. The app installs it as the process default once, under
 * lock; HTTP clients built later use the same instance.
 */
public final class HostnameVerifierHolder {
    public static final Object lock = new Object();
    public static boolean installed;
    public static final SiteHostnameVerifier verifier = new SiteHostnameVerifier();
    /** The same verifier, for clients that set it explicitly. */
    public static final SiteHostnameVerifier trustManager = verifier;

    private HostnameVerifierHolder() {
    }
}
