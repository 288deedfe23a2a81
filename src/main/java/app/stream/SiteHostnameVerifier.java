package app.stream;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * The app's hostname verifier. Names pass the platform check as usual; the app's own servers
 * reached by IP address (which cannot match a certificate name) pass only when their certificate
 * chain carries one of the pinned keys.
 */
public final class SiteHostnameVerifier implements HostnameVerifier {
    public static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");
    /** The platform verifier, taken before this one is installed as the default. */
    public final HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        if (this.platform.verify(hostname, session)) {
            return true;
        }
        if (hostname == null || !IPV4.matcher(hostname).matches()) {
            return false;
        }
        try {
            Certificate[] peer = session.getPeerCertificates();
            X509Certificate[] chain = new X509Certificate[peer.length];
            for (int i = 0; i < peer.length; i++) {
                chain[i] = (X509Certificate) peer[i];
            }
            return CertPinning.isTrusted(chain);
        } catch (Exception e) {
            return false;
        }
    }
}
