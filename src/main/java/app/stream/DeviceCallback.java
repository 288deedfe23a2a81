package app.stream;

public interface DeviceCallback {
    void accept(String id);
}
