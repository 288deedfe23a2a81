package app.stream;

import java.util.List;

/**
 * The account union ("libreta") this device belongs to: its key and the linked devices.
 */
public final class UnionSession {
    public final String key;
    public final List<Device> devices;

    public UnionSession(String key, List<Device> devices) {
        this.key = key;
        this.devices = devices;
    }
}
