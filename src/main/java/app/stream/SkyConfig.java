/*
 * Value type for a set of stream settings: host and hint lists, several integer timings, per-key
 * maps and one script string. equals, hashCode and toString cover the eleven constructor
 * parameters in the same order. noXrw is set to the same list as sinXrw and is left out of all
 * three, which changes nothing because the two fields hold one reference.
 */
package app.stream;

import java.util.List;
import java.util.Map;


public final class SkyConfig {
    public final List<String>              adHosts;
    public final List<String>              videoHints;
    public final int                       arranqueS;
    public final List<String>              sinXrw;
    public final String                    sinXrwJs;
    /** The same list as sinXrw, under the name the scraping client reads. */
    public final List<String>              noXrw;
    public final List<String>              sinVideo;
    public final List<String>              certRotos;
    public final Map<String, List<String>> marcosLentos;
    public final int                       conectarMs;
    public final Map<String, Integer>      conectarMsPorCasa;
    public final int                       opcionCarreraMs;

    /**
     * Lists and maps are stored without copying, so if a caller later changes a passed collection,
     * this config's equality and hash change with it.
     */
    public SkyConfig(List<String> adHosts, List<String> videoHints, int arranqueS, List<String> sinXrw, String sinXrwJs, List<String> sinVideo, List<String> certRotos, Map<String, List<String>> marcosLentos, int conectarMs, Map<String, Integer> conectarMsPorCasa, int opcionCarreraMs) {
        this.adHosts = adHosts;
        this.videoHints = videoHints;
        this.arranqueS = arranqueS;
        this.sinXrw = sinXrw;
        this.noXrw = sinXrw;
        this.sinXrwJs = sinXrwJs;
        this.sinVideo = sinVideo;
        this.certRotos = certRotos;
        this.marcosLentos = marcosLentos;
        this.conectarMs = conectarMs;
        this.conectarMsPorCasa = conectarMsPorCasa;
        this.opcionCarreraMs = opcionCarreraMs;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof SkyConfig)) {
                return false;
            }
            SkyConfig other = (SkyConfig) obj;
            // Every reference field is dereferenced without a null check, so a null component
            // makes equals throw a NullPointerException.
            return this.adHosts.equals(other.adHosts) && this.videoHints.equals(other.videoHints) && this.arranqueS == other.arranqueS
                    && this.sinXrw.equals(other.sinXrw) && this.sinXrwJs.equals(other.sinXrwJs) && this.sinVideo.equals(other.sinVideo)
                    && this.certRotos.equals(other.certRotos) && this.marcosLentos.equals(other.marcosLentos)
                    && this.conectarMs == other.conectarMs && this.conectarMsPorCasa.equals(other.conectarMsPorCasa)
                    && this.opcionCarreraMs == other.opcionCarreraMs;
        }
        return true;
    }

    public final int hashCode() {
        // Each component hash is added to the running value, which is then multiplied by 31. For
        // example, with only two fields a and b this gives (a.hash × 31 + b.hash) × 31 before the
        // next field is added.
        int h = this.adHosts.hashCode() * 31;
        h = (this.videoHints.hashCode() + h) * 31;
        h = (Integer.hashCode(this.arranqueS) + h) * 31;
        h = (this.sinXrw.hashCode() + h) * 31;
        // The string step is delegated to DelayFormatter.hashStep with the running hash and the
        // multiplier 31; its return value becomes the next running hash.
        h = DelayFormatter.hashStep(this.sinXrwJs, h, 31);
        h = (this.sinVideo.hashCode() + h) * 31;
        h = (this.certRotos.hashCode() + h) * 31;
        h = (this.marcosLentos.hashCode() + h) * 31;
        h = (Integer.hashCode(this.conectarMs) + h) * 31;
        h = (this.conectarMsPorCasa.hashCode() + h) * 31;
        // The last field is added without a further multiplication.
        return Integer.hashCode(this.opcionCarreraMs) + h;
    }

    public final String toString() {
        return "SkyConfig(adHosts=" + this.adHosts + ", videoHints=" + this.videoHints + ", arranqueS=" + this.arranqueS + ", sinXrw=" + this.sinXrw + ", sinXrwJs=" + this.sinXrwJs + ", sinVideo=" + this.sinVideo + ", certRotos=" + this.certRotos + ", marcosLentos=" + this.marcosLentos + ", conectarMs=" + this.conectarMs + ", conectarMsPorCasa=" + this.conectarMsPorCasa + ", opcionCarreraMs=" + this.opcionCarreraMs + ')';
    }
}
