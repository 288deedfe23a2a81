package app.stream;

/**
 * Bundles a menu event, a channel and a position. It has no equals or hashCode of its own.
 */
public final class ChannelItem {
    public final MenuEvent info;
    public final Channel channel;
    public final int position;

    public ChannelItem(MenuEvent menuEvent, Channel channel, int position) {
        this.info = menuEvent;
        this.channel = channel;
        this.position = position;
    }
}
