package app.stream;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Set;

/**
 * SPKI pins (SHA-256 of the public key, in Base64) accepted in a
 * certificate chain.
 */
public abstract class CertPinning {
    /** When set, the debug pins are accepted too. */
    public static volatile boolean debugBuild;
    public static final Set primaryPins;
    public static final Set secondaryPins;
    public static final Set debugPins;

    static {
        Set l0 = kotlin.collections.SetsKt.setOf(new String[]{"np4i2Qa3Zp6AS0rWlsmM1uBilqBY1yESyFEqG7eUYUc=", "s/tdAOmUzd8syaTuqfgGvFcn6DzA5Cmb+Vby1ST+U3Y=", "sCkq5UWXjg+7mKu9lMhhYF5bGLsy7VI/UNW3tccdR7w="});
        primaryPins = l0;
        secondaryPins = kotlin.collections.SetsKt.setOf(new String[]{"diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI=", "C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M="});
        debugPins = kotlin.collections.SetsKt.setOf(new String[]{"hxqRlPTu1bMS/0DITB1SSu0vd4u/8l8TjPgfaAp63Gc=", "mEflZT5enoR1FuXLgYYGqnVEoZvmf9c2bVBpiOjYQ0c="});
    }

    /**
     * Returns true as soon as any certificate in the chain, not only the first, has a SHA-256
     * public key hash in the allowed set. An empty chain gives false.
     */
    public static boolean isTrusted(X509Certificate[] chain) throws NoSuchAlgorithmException {
        // The set is rebuilt on every call, so a change to debugBuild or to the property applies
        // from the next check.
        Set allowedPins = allowedPins();
        int length = chain.length;
        int i = 0;
        while (i < length) {
            Certificate certificate = chain[i];
            i++;
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
            String pin = Base64.getEncoder().encodeToString(digest);
            if (allowedPins.contains(pin)) {
                return true;
            }
        }
        return false;
    }

    public static Set allowedPins() {
        Set set;
        Set pins = kotlin.collections.SetsKt.plus(kotlin.collections.SetsKt.plus(primaryPins, secondaryPins), debugBuild ? debugPins : kotlin.collections.EmptySet.INSTANCE);
        String pinMode = MisStreamsSigner.getSystemProperty("debug.misstreams.pines");
        // Only the exact values "sin_hoy" and "ancla" change the result. Any other value returns
        // the set built above.
        if (!pinMode.equals("sin_hoy") && !pinMode.equals("ancla")) {
            return pins;
        }
        // The debug property can take the primary pins out of the set.
        set = primaryPins;
        return kotlin.collections.SetsKt.minus(pins, (Iterable) set);
    }
}
