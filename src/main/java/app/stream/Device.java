package app.stream;

/**
 * One device linked to the account, as listed by the sync server: its id, display name and type,
 * whether it is this device, and whether it may still join more devices.
 */
public final class Device {
    public final String id;
    public final String name;
    public final String type;
    public final boolean isSelf;
    public final boolean canJoinMore;

    public Device(String id, String name, String type, boolean isSelf, boolean canJoinMore) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.isSelf = isSelf;
        this.canJoinMore = canJoinMore;
    }
}
