package app.stream;

/**
 * Film playback preferences kept per device in the "misstreams" preferences (e.g.
 * "vod_hevc_soft": start films on the software decoder).
 */
public final class VodPrefs {
    public static final VodPrefs INSTANCE = new VodPrefs();

    private VodPrefs() {
    }
}
