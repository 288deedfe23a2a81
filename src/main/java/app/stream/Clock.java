package app.stream;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Ids of the spy page loads in progress, shared by the sniffing code. */
public final class Clock {
    public static final Set ids = Collections.synchronizedSet(new HashSet());

    private Clock() {
    }
}
