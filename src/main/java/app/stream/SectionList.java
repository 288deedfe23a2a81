package app.stream;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A channel list as the server sent it, together with the section's meta data (for example the
 * per-country channel counts).
 */
public final class SectionList extends ArrayList<Channel> {
    public final SectionMeta meta;

    public SectionList(Collection<? extends Channel> channels, SectionMeta meta) {
        super(channels);
        this.meta = meta;
    }
}
