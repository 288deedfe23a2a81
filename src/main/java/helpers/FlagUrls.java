package helpers;

import java.util.Locale;

import app.stream.DomainRouter;

/** Flag image URLs served by our server, by country code ("ar", "gb-eng"...). */
public final class FlagUrls {

    private FlagUrls() {
    }

    /** Null while no server base is known. */
    public static String fromCode(String code) {
        String base = DomainRouter.getActiveBase();
        if (base == null) {
            return null;
        }
        return base + "/logos/banderas/" + code.trim().toLowerCase(Locale.ROOT) + ".png";
    }
}
