/*
 * Mutable holder for one stream's details. Strings start empty rather than null, and duration
 * starts at -1. The final lists and header map start empty and are filled in place.
 */
package app.stream;

import java.util.ArrayList;
import java.util.HashMap;

public final class StreamInfo {
    public String title = "";
    public long duration = -1L;

    public long timestamp;

    public String url = "";
    public String thumbnail = "";
    public String description = "";
    public final ArrayList qualities = new ArrayList();
    public final ArrayList subtitles = new ArrayList();
    public final ArrayList audioTracks = new ArrayList();
    public final HashMap headers = new HashMap();
    public final ArrayList chapters = new ArrayList();
}
