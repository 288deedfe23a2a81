package app.stream;

/**
 * Bundles a menu event, a channel and the match's live minute. It has no equals or hashCode of its own.
 */
public final class ChannelItem {
    public final MenuEvent info;
    public final Channel channel;
    public final int liveMinute;

    public ChannelItem(MenuEvent menuEvent, Channel channel, int liveMinute) {
        this.info = menuEvent;
        this.channel = channel;
        this.liveMinute = liveMinute;
    }
}
