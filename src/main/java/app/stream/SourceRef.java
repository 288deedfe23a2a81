package app.stream;

public final class SourceRef {
    public final ChannelInfo channel;
    public final long timestamp;

    public SourceRef(ChannelInfo channel, long timestamp) {
        // Rejects a null channel at construction.
        channel.getClass();
        this.channel = channel;
        this.timestamp = timestamp;
    }
}
