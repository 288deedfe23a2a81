package app.base;

import java.util.concurrent.ConcurrentHashMap;

/** Thread-safe key/value cache shared by static helpers. */
public final class SharedCache extends ConcurrentHashMap {
}
