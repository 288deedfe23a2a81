package app.stream;

import kotlin.jvm.functions.Function1;

/**
 * One tutorial step: the tab it belongs to, the card's title, text and button label, and three
 * optional actions (find the target rect, enter the step, leave the step). timestamp is how long
 * to wait for the target, 0 for the overlay's default.
 */
public final class ChannelInfo {
    public final int id;
    public final String title;
    public final String subtitle;
    public final String imageUrl;
    public final Function1 extraData;
    public final Function1 secondaryData;
    public final Function1 tertiaryData;
    public final long timestamp;

    public ChannelInfo(int id, String title, String subtitle, String imageUrl, Function1 extraData, Function1 secondaryData, Function1 tertiaryData, long timestamp) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.extraData = extraData;
        this.secondaryData = secondaryData;
        this.tertiaryData = tertiaryData;
        this.timestamp = timestamp;
    }
}
